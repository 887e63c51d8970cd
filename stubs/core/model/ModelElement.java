// Stand-in for the modelling core's model element: id, model type, name, properties, stereotypes, tagged values, children.
package core.model;

import java.util.Iterator;

import platform.model.ModelContainer;
import base.model.ModelElementCollection;
import base.model.ModelProperty;

public interface ModelElement extends ModelContainer {

	String getId();

	void setId(String id);

	String getName();

	boolean setName(String name);

	ModelContainer getParent();

	String getModelPropertyAsString(String propertyName);

	boolean setModelPropertyAsString(String propertyName, String value);

	/** The set properties, as base.model.ModelProperty, in the order they were first set. */
	Iterator modelPropertyIterator();

	/** Marks the element changed. */
	void modified();

	/** The repository of the element's project (null for an element in no project). */
	ModelRepository getModelRepository();

	/** A mirror stands in one project for an element of another; the stand-in model has none. */
	boolean isMirrorModeElement();

	ModelElement getMirrorSource();

	/**
	 * The named property: for type, returnType, initialValue, defaultValue and value also the
	 * element the text names; for stereotypes, taggedValues and comments their collection. Null
	 * when the element has no such property.
	 */
	ModelProperty getModelPropertyByName(String propertyName);

	boolean getModelPropertyAsBoolean(String propertyName);

	int getModelPropertyAsInt(String propertyName);

	/** A property chosen from a fixed list (visibility, scope, typeModifier ...), as its text. */
	String getModelPropertyAsStringSelection(String propertyName);

	String getModelPropertyAsHTMLString(String propertyName, boolean flag);

	/** The element a property refers to, or null. */
	ModelElement getModelPropertyAsMetaModelElement(String propertyName);

	/** The element a property holds (a nested detail such as multiplicityDetail), or null. */
	ModelElement getModelPropertyAsCompositeMetaModelElement(String propertyName);

	ModelElementCollection getModelPropertyAsMetaModelElementCollection(String propertyName);

	ModelElementCollection getModelPropertyAsMetaModelElementCollection(String propertyName, boolean includeMirrors);

	ModelElementCollection getModelPropertyAsCompositeMetaModelElementCollection(String propertyName);

	/** The element that owns this one, or null when the project model owns it. */
	default ModelElement getParentElement() {
		return getParent() instanceof ModelElement ? (ModelElement) getParent() : null;
	}

	/** Nonzero while the element is in a project's repository; 0 for an element of no project. */
	int getAddToRepository();

	/** The references (platform.model.ModelReference) through which other elements refer to this one. */
	Iterator referencedByIterator();
}
