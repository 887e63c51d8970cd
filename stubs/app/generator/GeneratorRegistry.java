// Stand-in for the modelling core's code generator registry: runs a language's model factory on a project and writes the files.
package app.generator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import com.vp.instantgenerator.java.JavaModelFactory;
import com.vp.instantgenerator.perl.PerlModelFactory;
import com.vp.instantgenerator.php.PhpModelFactory;
import com.vp.instantgenerator.python.PythonModelFactory;
import com.vp.instantgenerator.python3.Python3ModelFactory;
import com.vp.instantgenerator.ruby.RubyModelFactory;
import com.vp.instantgenerator.templatecodemodel.IFactoryListener;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import app.cli.CmdSupport;
import app.project.Project2;
import core.diagnostics.ErrorReporter;
import core.model.ModelElement;
import core.output.GenerationResult;
import platform.model.ModelContainer;

/**
 * One entry a language, in the order the usage lists them: its name, its real model factory, its
 * templates' folder and the options it reads with their defaults. A language whose factory is not
 * in the program yet is listed with none.
 */
public class GeneratorRegistry {

	/** A generator language: the factory that builds its template model and its default options. */
	private static class Language {

		final Supplier<TemplateModelFactory> factory;
		final String templateFolder;
		final Map<String, String> defaults = new LinkedHashMap<String, String>();

		Language(Supplier<TemplateModelFactory> factory, String templateFolder, String... defaults) {
			this.factory = factory;
			this.templateFolder = templateFolder;
			for (int i = 0; i + 1 < defaults.length; i += 2) {
				this.defaults.put(defaults[i], defaults[i + 1]);
			}
		}
	}

	private static final GeneratorRegistry INSTANCE = new GeneratorRegistry();

	private final Map<String, Language> languages = new LinkedHashMap<String, Language>();

	private GeneratorRegistry() {
		languages.put("Java", new Language(() -> new JavaModelFactory(false), "java",
				"version", "2", "java-template", "true", "indentation", "\t", "follow-convention", "true",
				"association-implementation", "5", "generate-association-operations", "false",
				"generate-simple-collection-operations", "false", "generate-additional-collection-operations", "false",
				"generate-hashcode-and-equals-operations", "false",
				"implement-abstract-operations", "false", "generate-dependencies", "false", "import-fully-qualified", "false",
				"attribute-prefix", "", "parameter-prefix", "", "local-variable-prefix", "", "condition-generation", "0",
				"default-attribute-type", "int", "default-operation-return-type", "void", "default-parameter-type", "int", "invalid-char-replacement", "_",
				"unnamed-attribute", "unnamed${classname}Attribute", "generate-unnamed-attribute", "false",
				"generate-ant-build-file", "false"));
		// Not in the program yet: each joins by its entry in place of null.
		languages.put("C++", null);
		languages.put("C#", null);
		languages.put("VB.NET", null);
		languages.put("ActionScript", null);
		languages.put("Delphi", null);
		languages.put("IDL", null);
		languages.put("Objective-C", null);
		languages.put("Objective-C 2.0", null);
		languages.put("Perl", new Language(() -> new PerlModelFactory(false), "perl",
				codeOptions("indentation", "\t", "local-variable-prefix", "", "installation-path", "")));
		languages.put("PHP", new Language(() -> new PhpModelFactory(false), "php",
				codeOptions("indentation", "\t", "local-variable-prefix", "", "generate-package-directory", "true")));
		languages.put("Python", new Language(() -> new PythonModelFactory(false), "python",
				codeOptions("indentation", "    ", "version", "1", "constructor", "0", "encoding", "UTF-8", "type-scope", "",
						"installation-path", "")));
		languages.put("Python 3", new Language(() -> new Python3ModelFactory(false), "python3",
				codeOptions("indentation", "    ", "constructor", "0", "encoding", "UTF-8", "installation-path", "",
						"version", "3", "persistence-visibility", "public")));
		languages.put("Ruby", new Language(() -> new RubyModelFactory(false), "ruby",
				codeOptions("indentation", "  ", "local-variable-prefix", "")));
		languages.put("XSD", null);
		languages.put("Ada 95", null);
		languages.put("ODL", null);
	}

	public static GeneratorRegistry getInstance() {
		return INSTANCE;
	}

	/** The names of the languages, as -lang takes them. */
	public String[] getLanguages() {
		return languages.keySet().toArray(new String[languages.size()]);
	}

	/**
	 * Generates the code of -lang (Java when not given) for the project's elements that -all,
	 * -package and -class select (all when none is given) into -out, from the templates of
	 * -template or those shipped with the program. False when nothing could be generated.
	 */
	public boolean generate(String[] args) {
		Properties arguments = CmdSupport.parseArguments(args);
		String languageName = value(arguments, "lang", "Java");
		if (!languages.containsKey(languageName)) {
			System.out.println("Unknown language " + languageName + ".");
			return false;
		}
		Language language = languages.get(languageName);
		if (language == null) {
			System.out.println("The " + languageName + " generator is not available.");
			return false;
		}
		Project2 project = CmdSupport.openProject(new File(value(arguments, "project", "")));
		if (project == null) {
			return false;
		}
		List<ModelElement> selected = select(project, arguments.containsKey("all"), values(arguments, "package"), values(arguments, "class"));
		File out = new File(value(arguments, "out", "")).getAbsoluteFile();
		String template = value(arguments, "template", "");
		String templateDir = template.length() > 0 ? new File(template).getAbsolutePath()
				: "templates/" + language.templateFolder;
		int[] problems = new int[1];
		TemplateModelFactory factory = language.factory.get();
		try {
			factory.addFactoryListener(new IFactoryListener() {
				public void constructed(ITemplateObject templateObject) {
				}

				public void performed(ITemplateObject templateObject) {
				}

				public void generated(ITemplateObject templateObject) {
				}

				public void warningOccurred(String message, Object source, Throwable throwable) {
					System.out.println("Warning: " + message);
				}

				public void errorOccurred(String message, Object source, Throwable throwable) {
					System.out.println("Error: " + message);
					problems[0]++;
				}
			});
			factory.setProperty(new HashMap(language.defaults));
			GenerationResult result = new GenerationResult();
			Map factoryArguments = new HashMap();
			factoryArguments.put("template-dir", templateDir);
			factoryArguments.put("result", result);
			factory.setArguments(factoryArguments);

			factory.prepareConstruct(selected.toArray(new ModelElement[selected.size()]));
			for (ModelElement element : selected) {
				factory.construct(element);
			}
			ITemplateObject[] objects = factory.postConstruct(() -> false);
			for (ITemplateObject object : objects) {
				object.perform();
			}
			for (ITemplateObject object : objects) {
				object.generate();
			}
			result.writeTo(out);
			System.out.println("Code generated to " + out + ".");
			return problems[0] == 0;
		} catch (IOException e) {
			ErrorReporter.report(e);
			System.out.println("Cannot write to " + out + ".");
			return false;
		} finally {
			factory.prepareDispose();
		}
	}

	/** An argument's value; one given in several words ("-lang Objective-C 2.0") is joined again. */
	private static String value(Properties arguments, String key, String absent) {
		Object value = arguments.get(key);
		return value instanceof String[] ? String.join(" ", (String[]) value) : value == null ? absent : (String) value;
	}

	/** The comma-separated values of an argument (given once or several times), none when absent. */
	private static List<String> values(Properties arguments, String key) {
		Object value = arguments.get(key);
		List<String> list = new ArrayList<String>();
		for (String part : value instanceof String[] ? (String[]) value : value == null ? new String[0] : new String[] { (String) value }) {
			for (String name : part.split(",")) {
				if (name.trim().length() > 0) {
					list.add(name.trim());
				}
			}
		}
		return list;
	}

	/**
	 * The packages and classes to generate: those named (by qualified name, "shop.Order"), the
	 * packages with everything in them, a class with the packages around it (so it is written in
	 * its folders); with -all or no names, every package and class.
	 */
	private static List<ModelElement> select(Project2 project, boolean all, List<String> packages, List<String> classes) {
		all = all || packages.isEmpty() && classes.isEmpty();
		List<ModelElement> selected = new ArrayList<ModelElement>();
		collect(project.getModelRoot(), "", all, packages, classes, selected);
		return selected;
	}

	private static void collect(ModelContainer container, String prefix, boolean all, List<String> packages,
			List<String> classes, List<ModelElement> selected) {
		for (Iterator it = container.childIterator(); it.hasNext();) {
			ModelElement element = (ModelElement) it.next();
			boolean isPackage = Arrays.asList("Package", "Model", "Subsystem").contains(element.getModelType());
			if (!isPackage && !"Class".equals(element.getModelType())) {
				continue;
			}
			String name = prefix + element.getName();
			boolean named = isPackage ? packages.contains(name) : classes.contains(name);
			int before = selected.size();
			selected.add(element);
			collect(element, name + ".", all || named, packages, classes, selected);
			if (!all && !named && selected.size() == before + 1) {
				selected.remove(before);
			}
		}
	}

	/**
	 * The options of the Perl, PHP, Python, Python 3 and Ruby generators: the language's own, then
	 * the prefixes and the association, dependency and unnamed-attribute options they share.
	 */
	private static String[] codeOptions(String... own) {
		List<String> options = new ArrayList<String>(Arrays.asList(own));
		options.addAll(Arrays.asList("attribute-prefix", "", "parameter-prefix", "",
				"generate-association-operations", "false", "generate-simple-collection-operations", "false",
				"generate-additional-collection-operations", "false", "implement-abstract-operations", "false",
				"generate-dependencies", "false", "unnamed-attribute", "unnamed${classname}Attribute",
				"generate-unnamed-attribute", "false"));
		return options.toArray(new String[options.size()]);
	}
}
