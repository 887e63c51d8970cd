// Stand-in for the modelling core's model element collection under another name (v.model.MetaModelElementCollection).
package base.model;

import java.util.List;

import v.model.MetaModelElementCollection;

public class ModelElementCollection extends MetaModelElementCollection {

	public ModelElementCollection(List elements) {
		super(elements);
	}
}
