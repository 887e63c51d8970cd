// Stand-in for the modelling core's reverse process: merges reversed elements into a project's model.
package app.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.MetaModelElement;
import app.options.ReverseOptions;
import base.model.ModelProperty;
import core.model.ModelElement;
import core.model.ProjectModel;
import platform.model.ModelContainer;
import v.cde.y;

/**
 * Each reversed element goes into the element of the same model type and name that its owner
 * already has, or a new one; with UPDATE its properties are set over the ones there, with
 * OVERWRITE they replace them. A relationship is added between the merged ends unless the model
 * already has one of its type between them.
 */
public class ReverseProcess implements Runnable {

	public static final int UPDATE = 1;
	public static final int OVERWRITE = 2;

	private final ModelElement[] models;
	private final ProjectModel root;
	private final int conflictResolving;

	/** The options and the progress owner are not used by this stand-in. */
	public ReverseProcess(ModelElement[] models, ProjectModel root, int conflictResolving, ReverseOptions options, Object progress) {
		this.models = models;
		this.root = root;
		this.conflictResolving = conflictResolving;
	}

	public void run() {
		Map<ModelElement, ModelElement> merged = new HashMap<ModelElement, ModelElement>();
		List<MetaModelElement> relationships = new ArrayList<MetaModelElement>();
		for (ModelElement model : models) {
			merge(root, (MetaModelElement) model, merged, relationships);
		}
		for (MetaModelElement r : relationships) {
			relationship(root, r.getModelType(), merged.get(r.getFromModelElement()), merged.get(r.getToModelElement()));
		}
	}

	private void merge(ModelContainer owner, MetaModelElement element, Map<ModelElement, ModelElement> merged, List<MetaModelElement> relationships) {
		if (element.getFromModelElement() != null || element.getToModelElement() != null) {
			relationships.add(element);
			return;
		}
		MetaModelElement target = child(owner, element.getModelType(), element.getName());
		merged.put(element, target);
		if (conflictResolving == OVERWRITE) {
			for (Iterator i = target.modelPropertyIterator(); i.hasNext();) {
				target.setModelPropertyAsString(((ModelProperty) i.next()).getName(), null);
			}
		}
		for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
			ModelProperty property = (ModelProperty) i.next();
			target.setModelPropertyAsString(property.getName(), property.getValueAsString());
		}
		for (Iterator i = element.stereotypeIterator(); i.hasNext();) {
			target.addStereotype((String) i.next());
		}
		for (Iterator i = element.childIterator(); i.hasNext();) {
			merge(target, (MetaModelElement) i.next(), merged, relationships);
		}
	}

	/** The owner's element of that model type and name, made with a new id when absent. */
	public static MetaModelElement child(ModelContainer owner, String modelType, String name) {
		MetaModelElement child = (MetaModelElement) owner.getChildByName(modelType, name);
		if (child == null) {
			child = new MetaModelElement(modelType, y.a(), name);
			owner.addChild(child);
		}
		return child;
	}

	/** The model's relationship of that type from one element to the other, made when absent. */
	public static MetaModelElement relationship(ProjectModel root, String modelType, ModelElement from, ModelElement to) {
		for (Iterator i = root.childIterator(modelType); i.hasNext();) {
			MetaModelElement r = (MetaModelElement) i.next();
			if (r.getFromModelElement() == from && r.getToModelElement() == to) {
				return r;
			}
		}
		MetaModelElement r = new MetaModelElement(modelType, y.a(), null);
		r.setFromModelElement(from);
		r.setToModelElement(to);
		root.addChild(r);
		return r;
	}
}
