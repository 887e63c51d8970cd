// Stand-in for the modelling core's list of the instant generator's languages: the generator registry's.
package core.codegen;

import app.generator.GeneratorRegistry;

public class InstantGeneratorLanguage {

	private final String name;

	private InstantGeneratorLanguage(String name) {
		this.name = name;
	}

	public static InstantGeneratorLanguage[] getLanguages() {
		String[] names = GeneratorRegistry.getInstance().getLanguages();
		InstantGeneratorLanguage[] languages = new InstantGeneratorLanguage[names.length];
		for (int i = 0; i < names.length; i++) {
			languages[i] = new InstantGeneratorLanguage(names[i]);
		}
		return languages;
	}

	public String getName() {
		return name;
	}

	/** Whether the registry has the language's generator. */
	public boolean isSupported() {
		return GeneratorRegistry.getInstance().isAvailable(name);
	}
}
