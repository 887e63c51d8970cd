/*
 * Picks the code-model class for a class element: ObjectiveCEnum when it carries the "enum" or
 * "enumeration" stereotype, otherwise ObjectiveCClass.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

/**
 * Model mapping for classes.
 */
 
public class ObjectiveCClassModelMapping implements IModelMapping {
	public static final String STEREOTYPE_ENUM = "enum";
	public static final String STEREOTYPE_ENUMERATION = "enumeration";

	@Override
	public Class getImplementationClass(ModelElement ref) {
		// Either stereotype spelling is enough; a class carrying neither is generated as an
		// ordinary class.
		if (ModelMappingUtilities.hasStereotype(ref, STEREOTYPE_ENUM) || ModelMappingUtilities.hasStereotype(ref, STEREOTYPE_ENUMERATION)) {
			return ObjectiveCEnum.class;
		} else {
			return ObjectiveCClass.class;
		}
	}
}
