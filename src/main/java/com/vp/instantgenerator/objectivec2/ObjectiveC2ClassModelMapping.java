/*
 * Picks the implementation class for a class model element: classes with the "enum" or
 * "enumeration" stereotype become ObjectiveC2Enum, and every other class becomes ObjectiveC2Class.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class ObjectiveC2ClassModelMapping implements IModelMapping {
	public static final String STEREOTYPE_ENUM = "enum";
	public static final String STEREOTYPE_ENUMERATION = "enumeration";
	@Override
	public Class getImplementationClass(ModelElement metaModelElement) {
		// Either stereotype is enough to map the element to an enum.
		if (ModelMappingUtilities.hasStereotype(metaModelElement,STEREOTYPE_ENUM) || ModelMappingUtilities.hasStereotype(metaModelElement,STEREOTYPE_ENUMERATION)) {
			return ObjectiveC2Enum.class;
		}
		else {
			return ObjectiveC2Class.class;
		}
	}
}
