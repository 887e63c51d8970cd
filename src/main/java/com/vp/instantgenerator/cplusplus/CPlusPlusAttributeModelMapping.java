package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

/**
 * Mapping a UML attribute model element to template object.
 *
 */
public class CPlusPlusAttributeModelMapping implements IModelMapping {

	/**
	 * Attributes carrying this stereotype become enum values rather than plain attributes.
	 */
	public static final String STEREOTYPE_CONSTANT = "constant";
	
	/**
	 * Return the template class for the given model element.
	 * @param obj an UML model element.
	 * @return the template class, CPlusPlusEnumValue for constant attributes.
	 */
	@Override
	public Class getImplementationClass(ModelElement obj) {
		// Any other attribute, including one with no stereotype, falls through to
		// CPlusPlusAttribute.
		if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_CONSTANT)) {
			return CPlusPlusEnumValue.class;
		}
		return CPlusPlusAttribute.class;
	}

}
