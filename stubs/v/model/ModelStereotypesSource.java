// Stand-in for the modelling core's model element collection under another name (v.model.MetaModelElementCollection): an element's stereotypes.
package v.model;

import java.util.ArrayList;

import platform.model.StereotypeCollection;

public class ModelStereotypesSource extends StereotypeCollection {

	/** An empty collection of the owner's stereotypes; a subclass gives them. */
	public ModelStereotypesSource(Object owner) {
		super(new ArrayList());
	}
}
