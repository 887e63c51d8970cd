package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

/**
 * Mapping a UML class model element to template object.
 *
 */
public class CPlusPlusClassModelMapping implements IModelMapping {

	public static final String STEREOTYPE_ENUM = "enum";
	public static final String STEREOTYPE_ENUMERATION = "enumeration";
	public static final String STEREOTYPE_STRUCT = "struct";
	public static final String STEREOTYPE_TYPE_DEF = "typedef";	
	
	/**
	 * Return the template class for the given model element.
	 * @param obj an UML model element.
	 * @return the template class matching the element's stereotype.
	 */
	@Override
	public Class getImplementationClass(ModelElement obj) {
		// Both spellings of the enumeration stereotype map to the same template class. The checks
		// run in this order, so a class carrying several stereotypes takes the first match.
		if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_ENUM)|| ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_ENUMERATION)) {
			return CPlusPlusEnum.class;
		}
		if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_STRUCT)) {
			return CPlusPlusStruct.class;
		}
		if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_TYPE_DEF)) {
			return CPlusPlusTypedef.class;
		}
		// A class with none of the listed stereotypes is generated as a plain C++ class.
		return CPlusPlusClass.class;
	}

}
