// Stand-in for the modelling core's model container: what owns model elements (an element or the project model).
package platform.model;

import java.util.Iterator;

import core.model.ModelElement;

public interface ModelContainer {

	String getModelType();

	/** The owned elements, in order. */
	Iterator childIterator();

	/** Only the owned elements of the given model type. */
	Iterator childIterator(String modelType);

	boolean addChild(ModelElement child);

	/** The owned element of that type and name, or null. */
	ModelElement getChildByName(String modelType, String name);

	/** The owned elements, in order. */
	ModelElement[] toChildrenArray();
}
