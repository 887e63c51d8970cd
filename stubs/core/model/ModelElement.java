// Stand-in for the modelling core's model element: id, model type, name, properties, stereotypes, tagged values, children.
package core.model;

import java.util.Iterator;

import platform.model.ModelContainer;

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
}
