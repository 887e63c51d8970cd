// Stand-in for the modelling core's dependency.
package platform.model;

import common.model.ModelRelationship;

public interface ModelDependency extends ModelRelationship {

	/** The element on the other side of the dependency: its client. */
	default core.model.ModelElement getRelatedElement() {
		return getFromModelElement();
	}
}
