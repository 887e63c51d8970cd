// Stand-in for the modelling core's constraint element.
package core.model;

import common.model.ModelRelationship;

public interface ModelConstraint extends ModelRelationship {

	String getExpression();
}
