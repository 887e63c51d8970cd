// Stand-in for the modelling core's taggedValues property of a model element.
package v.model;

import base.model.ModelProperty;
import core.model.ModelElement;

public class ModelTaggedValuesProperty extends ModelProperty {

	public ModelTaggedValuesProperty(ModelElement owner, String name, String value, boolean readOnly, Object object) {
		super(owner, name, value, readOnly, object);
	}
}
