// Stand-in for the modelling core's language registry: the languages code is reversed from.
package app.reverse;

import app.javalang.JavaLanguageMarker;
import app.lang.ExcludedLanguage;

public class LanguageRegistry {

	/** Java, read through JavaPathSource by the tools that know it. */
	private static class JavaLanguage extends ReverseLanguage implements JavaLanguageMarker {
		JavaLanguage() {
			super("Java", "\\b(?:class|interface)\\s+(\\w+)(?:\\s*<[^>{]*>)?\\s*(?:extends\\s+([\\w.]+))?", ".java");
		}
	}

	private static final ReverseLanguage[] LANGUAGES = {
		new JavaLanguage(),
		new ReverseLanguage("C++", "\\b(?:class|struct)\\s+(\\w+)\\s*(?::\\s*([^{;]+))?\\{", ".h", ".hpp", ".cpp", ".cc", ".cxx"),
		new ReverseLanguage("C Sharp", "\\b(?:class|interface|struct)\\s+(\\w+)(?:\\s*<[^>{]*>)?\\s*(?::\\s*([^{]+))?\\{", ".cs"),
		new ReverseLanguage("PHP", "\\bclass\\s+(\\w+)(?:\\s+extends\\s+([\\w\\\\]+))?", ".php"),
		new ReverseLanguage("Python", "(?m)^\\s*class\\s+(\\w+)\\s*(?:\\(([^)]*)\\))?\\s*:", ".py"),
		new ReverseLanguage("Ruby", "(?m)^\\s*class\\s+(\\w+)(?:\\s*<\\s*([\\w:]+))?", ".rb"),
		new ReverseLanguage("IDL", "\\binterface\\s+(\\w+)\\s*(?::\\s*([^{]+))?\\{", ".idl"),
		// Binaries need the .NET runtime, which a command-line run does not have.
		new ExcludedLanguage(".NET dll or exe"),
	};

	/** Every language, the excluded ones too, in a fixed order. */
	public static ReverseLanguage[] getLanguages() {
		return LANGUAGES.clone();
	}
}
