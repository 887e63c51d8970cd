// Stand-in for the modelling core's model element collection under another name (v.model.MetaModelElementCollection).
package platform.model;

import java.util.List;

import base.model.ModelElementCollection;

public class CommentCollection extends ModelElementCollection {

	public CommentCollection(List elements) {
		super(elements);
	}
}
