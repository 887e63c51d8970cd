// Stand-in for the modelling core's element that relationships connect.
package common.model;

import java.util.Iterator;

import core.model.ModelElement;

public interface RelatableModelElement extends ModelElement {

	/** The relationships whose from end is this element. */
	Iterator fromRelationshipIterator();

	/** The relationships whose to end is this element. */
	Iterator toRelationshipIterator();

	/** The ends of the associations this element is the from element of (the ends at this element). */
	Iterator fromRelationshipEndIterator();

	/** The ends of the associations this element is the to element of (the ends at this element). */
	Iterator toRelationshipEndIterator();
}
