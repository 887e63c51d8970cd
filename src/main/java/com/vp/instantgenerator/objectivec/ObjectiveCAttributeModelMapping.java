/*
 * Picks the code-model class for an attribute: ObjectiveCEnumValue when it carries the "constant"
 * stereotype, otherwise ObjectiveCAttribute. Inside an enum, such constants are later moved into
 * its enum-value list.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

/**
 * Model mapping for attributes.
 */
 
public class ObjectiveCAttributeModelMapping implements IModelMapping {
	public static final String STEREOTYPE_CONSTANT = "constant";

	@Override
	public Class getImplementationClass(ModelElement ref) {
		if (ModelMappingUtilities.hasStereotype(ref, STEREOTYPE_CONSTANT)) {
			return ObjectiveCEnumValue.class;
		} else {
			return ObjectiveCAttribute.class;
		}
	}
}
