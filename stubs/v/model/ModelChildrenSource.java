// Stand-in for the modelling core's model element collection under another name (v.model.MetaModelElementCollection): the children of a property's owner.
package v.model;

import java.util.ArrayList;

import platform.model.TaggedValueContainer;

public class ModelChildrenSource extends TaggedValueContainer {

	/** An empty collection of the owner's children; a subclass gives them. */
	public ModelChildrenSource(Object owner) {
		super(new ArrayList());
	}
}
