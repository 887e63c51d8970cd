// Stand-in for the modelling core's text property of a model element (a value that may name an element).
package v.model;

import base.model.ModelProperty;
import core.model.ModelElement;

public class ModelTextProperty extends ModelProperty {

	public ModelTextProperty(ModelElement owner, String name, String value, boolean readOnly, Object object, boolean html) {
		super(owner, name, value, readOnly, object, html);
	}
}
