// Stand-in for the modelling core's association.
package common.model;

public interface ModelAssociation extends ModelRelationship {

	/** The end at the from element. */
	RelationshipEnd getFrom();

	/** The end at the to element. */
	RelationshipEnd getTo();
}
