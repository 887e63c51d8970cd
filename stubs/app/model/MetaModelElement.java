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
import base.model.ModelElementCollection;
import common.model.ModelAssociation;
import common.model.Relationship;
import common.model.RelationshipEnd;
import core.model.ModelParameter;
import core.model.ModelRepository;
import core.model.ParameterDirectionKind;
import core.model.ProjectModel;
import platform.model.CommentCollection;
import platform.model.ModelContainer;
import platform.model.ModelDependency;
import platform.model.ModelNamespace;
import platform.model.ModelRelationshipElement;
import platform.model.StereotypeCollection;
import platform.model.TaggedValueContainer;
import v.excel.ExcelExporter;

/**
 * An element of any model type (Package, Class, Attribute, Operation, Parameter, Generalization,
 * Association, AssociationEnd ...). Properties such as visibility, type, multiplicity or
 * documentation are named strings; a relationship also links its from and to elements, and an
 * association holds its two ends as AssociationEnd children.
 */
public class MetaModelElement extends AbstractModelElement implements ModelElement, ModelRelationshipElement, ModelAssociation,
		ModelDependency, RelationshipEnd, ModelParameter, ModelNamespace {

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

	/** Replaces the stereotypes by these, in their order. */
	public void setStereotypes(List<String> names) {
		stereotypes.clear();
		for (String name : names) {
			addStereotype(name);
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

	// The model API the code generator reads.

	/** Stereotypes and tagged values as elements, made once so they keep their ids. */
	private final Map<String, MetaModelElement> derived = new LinkedHashMap<String, MetaModelElement>();

	/** The project model this element belongs to, or null. */
	private ProjectModel getProjectModel() {
		ModelContainer owner = getParent();
		while (owner instanceof ModelElement) {
			owner = ((ModelElement) owner).getParent();
		}
		return owner instanceof ProjectModel ? (ProjectModel) owner : null;
	}

	public ModelRepository getModelRepository() {
		ProjectModel model = getProjectModel();
		return model == null || model.getProject() == null ? null : model.getProject().getModelRepository();
	}

	public boolean isMirrorModeElement() {
		return false;
	}

	public ModelElement getMirrorSource() {
		return null;
	}

	public ModelProperty getModelPropertyByName(String propertyName) {
		if ("stereotypes".equals(propertyName)) {
			List<ModelElement> list = new ArrayList<ModelElement>();
			for (String stereotype : stereotypes) {
				list.add(derived("Stereotype", stereotype, null));
			}
			return new ModelProperty(propertyName, null, new StereotypeCollection(list));
		}
		if ("taggedValues".equals(propertyName)) {
			List<ModelElement> list = new ArrayList<ModelElement>();
			for (Map.Entry<String, String> entry : taggedValues.entrySet()) {
				list.add(derived("TaggedValue", entry.getKey(), entry.getValue()));
			}
			return new ModelProperty(propertyName, null, new TaggedValueContainer(list));
		}
		if ("comments".equals(propertyName)) {
			return new ModelProperty(propertyName, null, new CommentCollection(new ArrayList(childrenOf("Comment"))));
		}
		String value = properties.get(propertyName);
		if (value == null) {
			return null;
		}
		boolean named = "type".equals(propertyName) || "returnType".equals(propertyName) || "initialValue".equals(propertyName)
				|| "defaultValue".equals(propertyName) || "value".equals(propertyName) || "bindedType".equals(propertyName);
		return new ModelProperty(propertyName, value, named ? findClassifier(value) : null);
	}

	private MetaModelElement derived(String modelType, String name, String value) {
		String key = modelType + ":" + name;
		MetaModelElement element = derived.get(key);
		if (element == null) {
			element = new MetaModelElement(modelType, id == null ? null : id + "-" + key, name);
			element.r_setParent(this);
			derived.put(key, element);
		}
		element.setModelPropertyAsString("value", value);
		return element;
	}

	/** The one class, interface or data type of the project with that (simple or dotted) name, or null. */
	private ModelElement findClassifier(String name) {
		ProjectModel model = getProjectModel();
		List<ModelElement> found = new ArrayList<ModelElement>();
		if (model != null) {
			for (ModelElement element : ExcelExporter.elements(model)) {
				String type = element.getModelType();
				if (("Class".equals(type) || "DataType".equals(type) || "Interface".equals(type))
						&& (name.equals(element.getName()) || name.equals(qualifiedName(element)))) {
					found.add(element);
				}
			}
		}
		return found.size() == 1 ? found.get(0) : null;
	}

	/** The names of the element's owners and its own, dotted. */
	public static String qualifiedName(ModelElement element) {
		String name = element.getName();
		for (ModelContainer owner = element.getParent(); owner instanceof ModelElement; owner = ((ModelElement) owner).getParent()) {
			name = ((ModelElement) owner).getName() + "." + name;
		}
		return name;
	}

	private List<ModelElement> childrenOf(String modelType) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (Iterator it = childIterator(modelType); it.hasNext();) {
			list.add((ModelElement) it.next());
		}
		return list;
	}

	/** "true" is true; anything else false. */
	public boolean getModelPropertyAsBoolean(String propertyName) {
		return "true".equalsIgnoreCase(properties.get(propertyName));
	}

	/** A number as given; for navigable, true is 1 (navigable) and false 2 (not navigable); else 0. */
	public int getModelPropertyAsInt(String propertyName) {
		String value = properties.get(propertyName);
		if (value == null) {
			return 0;
		}
		if ("navigable".equals(propertyName) && !value.matches("-?\\d+")) {
			return "true".equalsIgnoreCase(value) ? 1 : "false".equalsIgnoreCase(value) ? 2 : 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getModelPropertyAsStringSelection(String propertyName) {
		return properties.get(propertyName);
	}

	/** The property as HTML: the text with its special characters escaped and its lines as br. */
	public String getModelPropertyAsHTMLString(String propertyName, boolean flag) {
		String value = properties.get(propertyName);
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/** The element a property names (its text is a class name) or holds (a child, see childrenFor), or null. */
	public ModelElement getModelPropertyAsMetaModelElement(String propertyName) {
		String value = properties.get(propertyName);
		return value != null ? findClassifier(value) : getModelPropertyAsCompositeMetaModelElement(propertyName);
	}

	/** The child element the property names (a nested detail such as a TemplateTypeBindInfo), or null. */
	public ModelElement getModelPropertyAsCompositeMetaModelElement(String propertyName) {
		List<ModelElement> list = childrenFor(propertyName);
		return list.isEmpty() ? null : list.get(0);
	}

	public ModelElementCollection getModelPropertyAsMetaModelElementCollection(String propertyName) {
		return getModelPropertyAsCompositeMetaModelElementCollection(propertyName);
	}

	/** The stand-in model has no mirrors, so with or without them the same elements. */
	public ModelElementCollection getModelPropertyAsMetaModelElementCollection(String propertyName, boolean includeMirrors) {
		return getModelPropertyAsCompositeMetaModelElementCollection(propertyName);
	}

	/** The child elements the property names (templateParameters: the TemplateParameter children), or null. */
	public ModelElementCollection getModelPropertyAsCompositeMetaModelElementCollection(String propertyName) {
		List<ModelElement> list = childrenFor(propertyName);
		return list.isEmpty() ? null : new ModelElementCollection(list);
	}

	/**
	 * The children a property holds: those whose model type is the property's name or its
	 * singular, in any case (templateParameters: the TemplateParameter children), or that are
	 * named after the property (a TemplateTypeBindDetails named "details").
	 */
	private List<ModelElement> childrenFor(String propertyName) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (ModelElement child : children) {
			String type = child.getModelType();
			if (type.equalsIgnoreCase(propertyName) || (type + "s").equalsIgnoreCase(propertyName)
					|| propertyName.equalsIgnoreCase(child.getName())) {
				list.add(child);
			}
		}
		return list;
	}

	private List<ModelElement> relationships(boolean fromSide) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		ProjectModel model = getProjectModel();
		if (model != null) {
			for (ModelElement element : ExcelExporter.elements(model)) {
				if (element instanceof MetaModelElement && element != this) {
					MetaModelElement relationship = (MetaModelElement) element;
					if ((fromSide ? relationship.from : relationship.to) == this) {
						list.add(relationship);
					}
				}
			}
		}
		return list;
	}

	public Iterator fromRelationshipIterator() {
		return relationships(true).iterator();
	}

	public Iterator toRelationshipIterator() {
		return relationships(false).iterator();
	}

	private Iterator ends(boolean fromSide) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (ModelElement relationship : relationships(fromSide)) {
			RelationshipEnd end = fromSide ? ((MetaModelElement) relationship).getFrom() : ((MetaModelElement) relationship).getTo();
			if (end != null) {
				list.add(end);
			}
		}
		return list.iterator();
	}

	public Iterator fromRelationshipEndIterator() {
		return ends(true);
	}

	public Iterator toRelationshipEndIterator() {
		return ends(false);
	}

	/** An association's first end (at its from element). */
	public RelationshipEnd getFrom() {
		List<ModelElement> list = childrenOf("AssociationEnd");
		return list.size() > 0 ? (RelationshipEnd) list.get(0) : null;
	}

	/** An association's second end (at its to element). */
	public RelationshipEnd getTo() {
		List<ModelElement> list = childrenOf("AssociationEnd");
		return list.size() > 1 ? (RelationshipEnd) list.get(1) : null;
	}

	/** The association an end belongs to (its owner). */
	public Relationship getRelationship() {
		return getParent() instanceof Relationship ? (Relationship) getParent() : null;
	}

	/** The direction property as a kind (in, out, inout, return), or null. */
	public ParameterDirectionKind getDirectionKind() {
		return ParameterDirectionKind.of(properties.get("direction"));
	}

	public int getAddToRepository() {
		return getModelRepository() == null ? 0 : 1;
	}

	/** A link from the source of each relationship that ends at this element (a dependency's client ...). */
	public Iterator referencedByIterator() {
		List<platform.model.ModelReference> list = new ArrayList<platform.model.ModelReference>();
		for (ModelElement relationship : relationships(false)) {
			ModelElement from = ((MetaModelElement) relationship).getFromModelElement();
			if (from != null) {
				list.add(new v.relationship.ModelLink(from));
			}
		}
		return list.iterator();
	}
}
