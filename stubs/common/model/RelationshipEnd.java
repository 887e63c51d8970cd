// Stand-in for the modelling core's end of an association.
package common.model;

import core.model.ModelElement;

public interface RelationshipEnd extends ModelElement {

	/** The association the end belongs to. */
	Relationship getRelationship();
}
