// Stand-in for the modelling core's relationship with a from and a to element.
package common.model;

import core.model.ModelElement;

public interface ModelRelationship extends Relationship {

	ModelElement getFromModelElement();

	ModelElement getToModelElement();
}
