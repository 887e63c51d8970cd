// Stand-in for the modelling core's Java code sync: writes a project's classes as Java sources and reads sources back.
package app.codesync;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.javareverse.ReverseJob;
import app.model.MetaModelElement;
import app.project.Project2;
import app.reader.JavaSourceReader;
import app.source.JavaPathSource;
import app.source.ReverseRegistry;
import base.model.ModelProperty;
import core.model.ModelElement;
import platform.model.ModelContainer;

/**
 * Generating writes each class of the model (packages as folders, a nested class inside its
 * outer one) as a .java file in the source folder: its generalizations and realizations as
 * extends and implements, attributes as fields, operations as method skeletons that return the
 * return type's default (an interface's have no body unless static), a model class of another
 * package imported. Reversing reads the folder's .java files into the model, updating the
 * elements already there, as InstantReverse does.
 */
public class CodeSync {

	private final File sourceFolder;

	/** The package of the file being written, and the model classes of other packages it uses. */
	private String packageName;
	private final Set<String> imports = new TreeSet<String>();

	public CodeSync(String sourceFolder) {
		this.sourceFolder = new File(sourceFolder);
	}

	public void generate(Project2 project) throws IOException {
		generate(project.getModelRoot(), null, sourceFolder);
	}

	public void reverse(Project2 project) {
		reverse(sourceFolder, project);
	}

	private void generate(ModelContainer owner, String packageName, File folder) throws IOException {
		for (Iterator i = owner.childIterator("Package"); i.hasNext();) {
			ModelElement pkg = (ModelElement) i.next();
			generate(pkg, packageName == null ? pkg.getName() : packageName + "." + pkg.getName(), new File(folder, pkg.getName()));
		}
		for (Iterator i = owner.childIterator("Class"); i.hasNext();) {
			MetaModelElement type = (MetaModelElement) i.next();
			StringBuilder body = new StringBuilder();
			this.packageName = packageName;
			imports.clear();
			writeClass(type, "", body);
			StringBuilder out = new StringBuilder();
			if (packageName != null) {
				out.append("package ").append(packageName).append(";\n\n");
			}
			for (String name : imports) {
				out.append("import ").append(name).append(";\n");
			}
			out.append(imports.isEmpty() ? "" : "\n").append(body);
			folder.mkdirs();
			Files.writeString(new File(folder, type.getName() + ".java").toPath(), out, StandardCharsets.UTF_8);
		}
	}

	private void writeClass(MetaModelElement type, String indent, StringBuilder out) {
		boolean isInterface = isInterface(type);
		List<String> extended = new ArrayList<String>();
		List<String> implemented = new ArrayList<String>();
		for (Iterator i = type.fromRelationshipIterator(); i.hasNext();) {
			MetaModelElement relationship = (MetaModelElement) i.next();
			if (relationship.getModelType().equals("Generalization")) {
				extended.add(use(relationship.getToModelElement()));
			} else if (relationship.getModelType().equals("Realization")) {
				implemented.add(use(relationship.getToModelElement()));
			}
		}
		out.append(indent).append(modifiers(type)).append(isInterface ? "interface " : "class ").append(type.getName());
		if (!extended.isEmpty()) {
			out.append(" extends ").append(String.join(", ", extended));
		}
		if (!implemented.isEmpty()) {
			out.append(" implements ").append(String.join(", ", implemented));
		}
		out.append(" {\n");
		for (Iterator i = type.childIterator("Attribute"); i.hasNext();) {
			ModelElement attribute = (ModelElement) i.next();
			String initialValue = attribute.getModelPropertyAsString("initialValue");
			out.append('\n').append(indent).append('\t').append(modifiers(attribute)).append(typeOf(attribute, "type", "Object"))
					.append(' ').append(attribute.getName()).append(initialValue == null ? "" : " = " + initialValue).append(";\n");
		}
		for (Iterator i = type.childIterator("Operation"); i.hasNext();) {
			ModelElement operation = (ModelElement) i.next();
			String returnType = operation.getModelPropertyAsString("returnType");
			boolean constructor = returnType == null && operation.getName().equals(type.getName());
			out.append('\n').append(indent).append('\t').append(modifiers(operation))
					.append(constructor ? "" : typeOf(operation, "returnType", "void") + " ").append(operation.getName()).append('(');
			String separator = "";
			for (Iterator p = operation.childIterator("Parameter"); p.hasNext();) {
				ModelElement parameter = (ModelElement) p.next();
				out.append(separator).append(typeOf(parameter, "type", "Object")).append(' ').append(parameter.getName());
				separator = ", ";
			}
			if ("true".equals(operation.getModelPropertyAsString("abstract"))
					|| (isInterface && !"true".equals(operation.getModelPropertyAsString("static")))) {
				out.append(");\n");
			} else {
				String value = constructor ? null : defaultValue(typeOf(operation, "returnType", "void"));
				out.append(") {\n").append(value == null ? "" : indent + "\t\treturn " + value + ";\n").append(indent).append("\t}\n");
			}
		}
		for (Iterator i = type.childIterator("Class"); i.hasNext();) {
			out.append('\n');
			writeClass((MetaModelElement) i.next(), indent + "\t", out);
		}
		out.append(indent).append("}\n");
	}

	private static boolean isInterface(MetaModelElement type) {
		for (Iterator i = type.stereotypeIterator(); i.hasNext();) {
			if ("Interface".equals(i.next())) {
				return true;
			}
		}
		return false;
	}

	/** The visibility (none for package), then static, abstract and final as the element's properties say. */
	private static String modifiers(ModelElement element) {
		StringBuilder modifiers = new StringBuilder();
		String visibility = element.getModelPropertyAsString("visibility");
		if (visibility != null && !visibility.equals("package")) {
			modifiers.append(visibility).append(' ');
		}
		for (String modifier : new String[] { "static", "abstract", "final" }) {
			if ("true".equals(element.getModelPropertyAsString(modifier))) {
				modifiers.append(modifier).append(' ');
			}
		}
		return modifiers.toString();
	}

	/** The type the property names, a model class by its simple name (imported when of another package), or none. */
	private String typeOf(ModelElement element, String property, String none) {
		ModelProperty type = element.getModelPropertyByName(property);
		if (type == null || type.getValueAsString().isEmpty()) {
			return none;
		}
		return type.getMetaModelElementValue() == null ? type.getValueAsString() : use(type.getMetaModelElementValue());
	}

	/** The simple name of a classifier; a class of another package is imported. */
	private String use(ModelElement classifier) {
		ModelContainer owner = classifier.getParent();
		while (owner instanceof ModelElement && !owner.getModelType().equals("Package")) {
			owner = ((ModelElement) owner).getParent();
		}
		if (classifier.getModelType().equals("Class") && owner instanceof ModelElement
				&& !MetaModelElement.qualifiedName((ModelElement) owner).equals(packageName)) {
			imports.add(MetaModelElement.qualifiedName(classifier));
		}
		return classifier.getName();
	}

	/** What a method skeleton returns: nothing for void, false, 0 or null. */
	private static String defaultValue(String type) {
		switch (type) {
		case "void":
			return null;
		case "boolean":
			return "false";
		case "byte": case "short": case "int": case "long": case "float": case "double": case "char":
			return "0";
		default:
			return "null";
		}
	}

	/** Reads a .java file, or the .java files of a folder, into the project's model. */
	public static void reverse(File path, Project2 project) {
		reverse(java.util.Collections.singletonList(path), project);
	}

	/** Reads .java files, and the .java files of folders, into the project's model in one job. */
	public static void reverse(List<File> paths, Project2 project) {
		ReverseRegistry.getInstance().register("Java Source", new JavaSourceReader());
		JavaPathSource[] sources = new JavaPathSource[paths.size()];
		for (int i = 0; i < sources.length; i++) {
			File path = paths.get(i);
			sources[i] = new JavaPathSource(path.getPath(), path.isFile() ? JavaPathSource.FILE : JavaPathSource.FOLDER, "Java Source");
			sources[i].load();
		}
		new ReverseJob(sources, project.getModelRoot()).run();
	}
}
