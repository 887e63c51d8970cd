/*
 * Chooses the implementation class for a model attribute: JavaEnumValue when it has the "constant"
 * stereotype, JavaAttribute otherwise, and JavaAttribute special-cases JavaEnumValue in its
 * naming.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class JavaAttributeModelMapping implements IModelMapping {
	
	public static final String STEREOTYPE_CONSTANT = "constant";

	@Override
	public Class getImplementationClass(ModelElement modelElement) {		
		if( ModelMappingUtilities.hasStereotype( modelElement, STEREOTYPE_CONSTANT )){
			return JavaEnumValue.class;	
		}
		else{
			return JavaAttribute.class;
		}
	}

}
