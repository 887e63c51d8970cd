// Stand-in for the modelling core's Java reverse job: reads Java paths into a project's model.
package app.javareverse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.MetaModelElement;
import app.process.ReverseProcess;
import app.source.JavaPathSource;
import app.source.ReverseRegistry;
import app.source.SourceFile;
import core.diagnostics.ErrorReporter;
import core.model.ModelElement;
import core.model.ProjectModel;
import platform.model.ModelContainer;
import v.cde.y;
import v.excel.ExcelExporter;

/**
 * Each file of each source goes through the reader that ReverseRegistry holds for the source's
 * type. Packages, classes and members update the ones of the same name already in the model;
 * once every file is read, the base types are looked up among the model's classes and joined by a
 * Generalization (a class extends a class, an interface an interface) or a Realization (a class
 * implements an interface). A file that cannot be read is reported and skipped.
 */
public class ReverseJob implements Runnable {

	private final JavaPathSource[] sources;
	private final ProjectModel model;
	private final Map<MetaModelElement, List<String[]>> bases = new LinkedHashMap<MetaModelElement, List<String[]>>();

	public ReverseJob(JavaPathSource[] sources, ProjectModel model) {
		this.sources = sources;
		this.model = model;
	}

	public void run() {
		for (JavaPathSource source : sources) {
			ReverseRegistry.Reader reader = ReverseRegistry.getInstance().getReader(source.getSourceType());
			for (SourceFile file : source.getRootFolder().getAllFiles()) {
				try {
					reader.read(file, this);
				} catch (IOException | RuntimeException e) {
					System.out.println("Cannot reverse " + file.getName() + ": " + e.getMessage());
					ErrorReporter.log(e);
				}
			}
		}
		for (Map.Entry<MetaModelElement, List<String[]>> entry : bases.entrySet()) {
			for (String[] base : entry.getValue()) {
				MetaModelElement type = findClass(entry.getKey(), base[0]);
				if (type != null) {
					ReverseProcess.relationship(model, base[1], entry.getKey(), type);
				}
			}
		}
	}

	/** The package of that dotted name, with its parents, made when absent; the model for none. */
	public ModelContainer pkg(String packageName) {
		ModelContainer owner = model;
		if (packageName != null && !packageName.isEmpty()) {
			for (String part : packageName.split("\\.")) {
				owner = ReverseProcess.child(owner, "Package", part);
			}
		}
		return owner;
	}

	/** The class or interface of the owner (a package, the model or an outer class). */
	public MetaModelElement type(ModelContainer owner, String name, boolean isInterface) {
		MetaModelElement type = ReverseProcess.child(owner, "Class", name);
		if (isInterface) {
			type.addStereotype("Interface");
		}
		return type;
	}

	/** Notes a base type of the class by its name as written: a Realization or a Generalization. */
	public void extend(MetaModelElement type, String baseName, boolean realization) {
		bases.computeIfAbsent(type, t -> new ArrayList<String[]>()).add(new String[] { baseName, realization ? "Realization" : "Generalization" });
	}

	/**
	 * The class's operation of that name and those parameter types, made when absent; its
	 * parameters get the given names and types, in order.
	 */
	public MetaModelElement operation(MetaModelElement type, String name, String[] parameterNames, String[] parameterTypes) {
		MetaModelElement operation = null;
		for (Iterator i = type.childIterator("Operation"); i.hasNext() && operation == null;) {
			MetaModelElement candidate = (MetaModelElement) i.next();
			if (candidate.getName().equals(name) && parameterTypes(candidate).equals(List.of(parameterTypes))) {
				operation = candidate;
			}
		}
		if (operation == null) {
			operation = new MetaModelElement("Operation", y.a(), name);
			type.addChild(operation);
		}
		List<ModelElement> parameters = children(operation, "Parameter");
		for (int i = 0; i < parameterTypes.length; i++) {
			MetaModelElement parameter = i < parameters.size() ? (MetaModelElement) parameters.get(i) : ReverseProcess.child(operation, "Parameter", null);
			parameter.setName(parameterNames[i]);
			parameter.setModelPropertyAsString("type", parameterTypes[i]);
		}
		return operation;
	}

	/** The types of the operation's parameters, in order. */
	public static List<String> parameterTypes(ModelElement operation) {
		List<String> types = new ArrayList<String>();
		for (ModelElement parameter : children(operation, "Parameter")) {
			types.add(parameter.getModelPropertyAsString("type"));
		}
		return types;
	}

	private static List<ModelElement> children(ModelElement owner, String modelType) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (Iterator i = owner.childIterator(modelType); i.hasNext();) {
			list.add((ModelElement) i.next());
		}
		return list;
	}

	/**
	 * The class a base name means: by its dotted path through packages and classes from the model
	 * when it has one, else a class of that simple name, in the type's own owner first.
	 */
	private MetaModelElement findClass(MetaModelElement type, String baseName) {
		ModelContainer owner = model;
		for (String part : baseName.split("\\.")) {
			ModelElement next = owner.getChildByName("Package", part);
			owner = next != null ? next : owner.getChildByName("Class", part);
			if (owner == null) {
				break;
			}
		}
		if (owner instanceof MetaModelElement && ((MetaModelElement) owner).getModelType().equals("Class")) {
			return (MetaModelElement) owner;
		}
		String simpleName = baseName.substring(baseName.lastIndexOf('.') + 1);
		ModelElement sibling = type.getParent().getChildByName("Class", simpleName);
		return sibling != null ? (MetaModelElement) sibling : findByName(simpleName);
	}

	private MetaModelElement findByName(String name) {
		for (ModelElement element : ExcelExporter.elements(model)) {
			if (element.getModelType().equals("Class") && name.equals(element.getName())) {
				return (MetaModelElement) element;
			}
		}
		return null;
	}
}
