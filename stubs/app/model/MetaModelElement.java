// Stand-in for the modelling core's model element: one element of the in-memory project model.
package app.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.model.ModelProperty;
import common.model.AbstractModelElement;
import core.model.ModelElement;

/**
 * An element of any model type (Package, Class, Attribute, Operation, Parameter, Generalization,
 * Association, AssociationEnd ...). Properties such as visibility, type, multiplicity or
 * documentation are named strings; a relationship also links its from and to elements, and an
 * association holds its two ends as AssociationEnd children.
 */
public class MetaModelElement extends AbstractModelElement implements ModelElement {

	private String id;
	private final String modelType;
	private String name;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<String> stereotypes = new ArrayList<String>();
	private final Map<String, String> taggedValues = new LinkedHashMap<String, String>();
	private final List<ModelElement> children = new ArrayList<ModelElement>();
	private ModelElement from;
	private ModelElement to;

	public MetaModelElement(String modelType, String id, String name) {
		this.modelType = modelType;
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModelType() {
		return modelType;
	}

	public String getName() {
		return name;
	}

	public boolean setName(String name) {
		this.name = name;
		return true;
	}

	public String getModelPropertyAsString(String propertyName) {
		return properties.get(propertyName);
	}

	public boolean setModelPropertyAsString(String propertyName, String value) {
		if (value == null) {
			properties.remove(propertyName);
		} else {
			properties.put(propertyName, value);
		}
		return true;
	}

	public Iterator modelPropertyIterator() {
		List<ModelProperty> list = new ArrayList<ModelProperty>();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			list.add(new ModelProperty(entry.getKey(), entry.getValue()));
		}
		return list.iterator();
	}

	public Iterator stereotypeIterator() {
		return stereotypes.iterator();
	}

	public void addStereotype(String stereotype) {
		if (!stereotypes.contains(stereotype)) {
			stereotypes.add(stereotype);
		}
	}

	/** Name to value, in the order they were added. */
	public Iterator<Map.Entry<String, String>> taggedValueIterator() {
		return taggedValues.entrySet().iterator();
	}

	public void addTaggedValue(String name, String value) {
		taggedValues.put(name, value);
	}

	public Iterator childIterator() {
		return children.iterator();
	}

	public Iterator childIterator(String modelType) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (ModelElement child : children) {
			if (child.getModelType().equals(modelType)) {
				list.add(child);
			}
		}
		return list.iterator();
	}

	public boolean addChild(ModelElement child) {
		children.add(child);
		((AbstractModelElement) child).r_setParent(this);
		return true;
	}

	public ModelElement getChildByName(String modelType, String name) {
		for (ModelElement child : children) {
			if (child.getModelType().equals(modelType) && name != null && name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	/** The source of a relationship (the subclass of a generalization, the client of a dependency). */
	public ModelElement getFromModelElement() {
		return from;
	}

	public ModelElement getToModelElement() {
		return to;
	}

	public void setFromModelElement(ModelElement from) {
		this.from = from;
	}

	public void setToModelElement(ModelElement to) {
		this.to = to;
	}

	public ModelElement[] toChildrenArray() {
		return children.toArray(new ModelElement[children.size()]);
	}

	private boolean modified;

	public void modified() {
		modified = true;
	}
}
