/*
 * Picks the implementation class for an attribute model element: attributes with the "constant"
 * stereotype become ObjectiveC2EnumValue, all others become ObjectiveC2Attribute.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class ObjectiveC2AttributeModelMapping implements IModelMapping {
	public static final String STEREOTYPE_CONSTANT = "constant";
	@Override
	public Class getImplementationClass(ModelElement metaModelElement) {
		if (ModelMappingUtilities.hasStereotype(metaModelElement,STEREOTYPE_CONSTANT)) {
			return ObjectiveC2EnumValue.class;
		}
		else {
			return ObjectiveC2Attribute.class;
		}
	}
}
