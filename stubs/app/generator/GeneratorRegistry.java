// Stand-in for the modelling core's code generator registry: runs a language's model factory on a project and writes the files.
package app.generator;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import com.vp.instantgenerator.ada95.Ada95CodeModelFactory;
import com.vp.instantgenerator.ada95.Ada95VariableResolver;
import com.vp.instantgenerator.dotnet.csharp.CSharpCodeModelFactory;
import com.vp.instantgenerator.dotnet.vb.VBNetCodeModelFactory;
import com.vp.instantgenerator.idl.IdlModelConverter;
import com.vp.instantgenerator.java.JavaModelFactory;
import com.vp.instantgenerator.odl.ODLModelFactory;
import com.vp.instantgenerator.cplusplus.CPlusPlusModelFactory;
import com.vp.instantgenerator.objectivec.ObjectiveCModelFactory;
import com.vp.instantgenerator.objectivec2.ObjectiveC2ModelFactory;
import com.vp.instantgenerator.perl.PerlModelFactory;
import com.vp.instantgenerator.php.PhpModelFactory;
import com.vp.instantgenerator.python.PythonModelFactory;
import com.vp.instantgenerator.python3.Python3ModelFactory;
import com.vp.instantgenerator.ruby.RubyModelFactory;
import com.vp.instantgenerator.templatecodemodel.IFactoryListener;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import app.cli.CmdSupport;
import app.project.Project2;
import core.diagnostics.ErrorReporter;
import core.model.ModelElement;
import core.options.GeneratorOption;
import core.output.GenerationResult;
import platform.model.ModelContainer;
import org.apache.velocity.VelocityContext;
import common.output.GeneratedFile;
import common.velocity.VelocityToolbox;
import core.output.OutputContainer;
import core.util.CollectionUtil;
import core.util.TemplateEngine;
import shared.output.OutputPackage;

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

		/**
		 * For a language whose objects leave themselves in the factory's arguments: pairs of an
		 * argument ("class", "package") and a template each object put there is merged with.
		 */
		final List<String[]> templates = new ArrayList<String[]>();

		Language templates(String... templates) {
			for (int i = 0; i + 1 < templates.length; i += 2) {
				this.templates.add(new String[] { templates[i], templates[i + 1] });
			}
			return this;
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
		languages.put("C++", new Language(() -> new CPlusPlusModelFactory(false), "cplusplus",
				codeOptions("standard", "0", "c-plus-plus-template", "true",
				"header-file-extension", ".h", "source-file-extension", ".cpp", "folder-structure-follow-package", "false",
				"association-implementation", "0", "pointer-for-composition", "false", "group-by-visibility", "false",
				"force-first-attribute-character-to-lower-case", "false", "force-first-parameter-character-to-lower-case", "false",
				"force-first-operation-character-to-lower-case", "false")));
		languages.put("C#", new Language(() -> new CSharpCodeModelFactory(), "csharp").templates("class", "CSharpClass.vm"));
		languages.put("VB.NET", new Language(() -> new VBNetCodeModelFactory(), "vb").templates("class", "VBNetClass.vm"));
		languages.put("ActionScript", new Language(() -> new com.vp.instantgenerator.actionscript.ActionScriptModelFactory(false), "actionscript", "version", "1",
				"indentation", "\t", "generate-association-operations", "false", "generate-simple-collection-operations", "false",
				"generate-additional-collection-operations", "false", "implement-abstract-operations", "false", "generate-dependencies", "false",
				"attribute-prefix", "_", "parameter-prefix", "", "default-attribute-type", "int", "default-operation-return-type", "void",
				"default-parameter-type", "int", "invalid-char-replacement", "_", "unnamed-attribute", "unnamed${classname}Attribute",
				"generate-unnamed-attribute", "false"));
		languages.put("Delphi", new Language(() -> new com.vp.instantgenerator.delphi.DelphiModelFactory(false), "delphi",
				"indentation", "  ", "generate-association-operations", "false", "generate-simple-collection-operations", "false",
				"generate-additional-collection-operations", "false", "implement-abstract-operations", "false",
				"attribute-prefix", "F", "parameter-prefix", "A", "local-variable-prefix", "L", "default-attribute-type", "Integer",
				"default-operation-return-type", "", "default-parameter-type", "Integer", "invalid-char-replacement", "_",
				"unnamed-attribute", "unnamed${classname}Attribute", "generate-unnamed-attribute", "false"));
		languages.put("IDL", new Language(() -> new com.vp.instantgenerator.idl.IdlModelFactory(false), "idl",
				"indentation", "\t", "generate-association-operations", "false", "generate-simple-collection-operations", "false",
				"generate-additional-collection-operations", "false", "implement-abstract-operations", "false",
				"attribute-prefix", "", "parameter-prefix", "", "local-variable-prefix", "", "default-attribute-type", "long",
				"default-operation-return-type", "void", "default-parameter-type", "long",
				"unnamed-attribute", "unnamed${classname}Attribute", "generate-unnamed-attribute", "false"));
		languages.put("Objective-C", new Language(() -> new ObjectiveCModelFactory(false), "objectivec",
				codeOptions("association-implementation", "1", "default-class-type-nsobject", "true",
				"explicit-type-in-declaration", "false")));
		languages.put("Objective-C 2.0", new Language(() -> new ObjectiveC2ModelFactory(false), "objectivec2",
				codeOptions("association-implementation", "1", "default-class-type-nsobject", "true",
				"code-sync", "false", "generate-code-snippet", "false")));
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
		languages.put("XSD", new Language(() -> new com.vp.instantgenerator.xsd.XsdModelFactory(false), "xsd",
				"indentation", "\t", "namespace", "www.example.org", "namespace-prefix", "tns", "sorting", "0",
				"default-order-indicator", "2", "generate-composite-element-when-possible", "false", "attribute-prefix", "",
				"parameter-prefix", "", "default-attribute-type", "string", "invalid-char-replacement", "_",
				"unnamed-attribute", "unnamed${classname}Attribute", "generate-unnamed-attribute", "false"));
		languages.put("Ada 95", new Language(() -> new Ada95CodeModelFactory(new GeneratorOption(), new Ada95VariableResolver()), "ada95")
				.templates("package", "Ada95Package.vm", "class", "Ada95Spec.vm", "class", "Ada95Body.vm"));
		languages.put("ODL", new Language(() -> new ODLModelFactory(new GeneratorOption()), "odl").templates("class", "ODLInterface.vm"));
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
			List<Object[]> puts = new ArrayList<Object[]>();
			Map factoryArguments = new HashMap() {
				public Object put(Object key, Object value) {
					puts.add(new Object[] { key, value });
					return super.put(key, value);
				}
			};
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
			// The sequence types the IDL converter made while the classes were written.
			if (factory.getModelConverter() instanceof IdlModelConverter) {
				IdlModelConverter converter = (IdlModelConverter) factory.getModelConverter();
				for (Iterator it = converter.arrayTypeKeyIterator(); it.hasNext();) {
					converter.getArrayType((String) it.next()).generate();
				}
			}
			merge(language, factory, templateDir, puts, result);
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
	 * The core's writer: each selected object put in the factory's arguments under a template's
	 * argument is merged with that template, which names its file by setting $file (a path in the
	 * output folder; none, no file). $path is the folder of the object's packages ("shop/billing/").
	 */
	private static void merge(Language language, TemplateModelFactory factory, String templateDir, List<Object[]> puts, OutputContainer result) {
		for (Object[] put : puts) {
			for (String[] template : language.templates) {
				if (!template[0].equals(put[0]) || !factory.hasId((ITemplateObject) put[1]) || put != first(puts, put[0], put[1])
						|| !(put[1] instanceof TemplatePackage) && first(puts, put[0], ((ITemplateObject) put[1]).getParent()) != null) {
					continue;
				}
				ITemplateObject object = (ITemplateObject) put[1];
				try {
					VelocityContext context = new VelocityContext();
					CollectionUtil.putAll(context, VelocityToolbox.defaultTools());
					context.put("args", factory.getArguments());
					context.put(template[0], object);
					context.put("template-dir", templateDir);
					String path = "";
					for (ITemplateObject parent = object.getParent(); parent instanceof TemplatePackage; parent = parent.getParent()) {
						path = parent.getName() + "/" + path;
					}
					context.put("path", path);
					StringWriter text = new StringWriter();
					TemplateEngine.getInstance().getTemplate(templateDir + "/" + template[1]).merge(context, text);
					String file = (String) context.get("file");
					if (file == null || file.length() == 0) {
						continue;
					}
					OutputContainer folder = result;
					String[] names = file.split("/");
					for (int i = 0; i < names.length - 1; i++) {
						if (!(folder.getItem(names[i]) instanceof OutputContainer)) {
							folder.addItem(new OutputPackage(names[i]));
						}
						folder = (OutputContainer) folder.getItem(names[i]);
					}
					folder.addFile(new GeneratedFile(names[names.length - 1], text.getBuffer()));
				} catch (Throwable e) {
					factory.notifySignificantErrorOccurred("Error occurred while generating " + object.getName() + ": " + e.getMessage(), object, e);
				}
			}
		}
	}

	/**
	 * The first put of the value (by identity) under the argument, or null. A class nested in an
	 * object put under the same argument is written by that one's template; a package is written
	 * on its own.
	 */
	private static Object[] first(List<Object[]> puts, Object argument, Object value) {
		for (Object[] put : puts) {
			if (put[0].equals(argument) && put[1] == value) {
				return put;
			}
		}
		return null;
	}

	/** Whether the language's generator is in the program. */
	public boolean isAvailable(String language) {
		return languages.get(language) != null;
	}

	/** The options every code language but Java reads, with their defaults, then the language's own. */
	private static String[] codeOptions(String... options) {
		List<String> all = new ArrayList<String>(Arrays.asList("attribute-prefix", "", "parameter-prefix", "", "local-variable-prefix", "",
				"indentation", "\t", "generate-association-operations", "false", "generate-simple-collection-operations", "false",
				"generate-additional-collection-operations", "false", "implement-abstract-operations", "false",
				"generate-dependencies", "false", "default-attribute-type", "int", "default-operation-return-type", "void",
				"default-parameter-type", "int", "invalid-char-replacement", "_", "unnamed-attribute", "unnamed${classname}Attribute",
				"generate-unnamed-attribute", "false"));
		all.addAll(Arrays.asList(options));
		return all.toArray(new String[all.size()]);
	}
}
