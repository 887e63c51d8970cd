/*
 * Maps a model class to JavaEnum when it carries either the "enum" or the "enumeration"
 * stereotype, and to JavaClass otherwise. Either stereotype on its own is enough to choose the
 * enum implementation.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class JavaClassModelMapping implements IModelMapping {
	
	public static final String STEREOTYPE_ENUM = "enum";
	public static final String STEREOTYPE_ENUMERATION = "enumeration";
	
	@Override
	public Class getImplementationClass(ModelElement modelElement) {
		if( ModelMappingUtilities.hasStereotype( modelElement, STEREOTYPE_ENUM ) || ModelMappingUtilities.hasStereotype( modelElement, STEREOTYPE_ENUMERATION )) {
			return JavaEnum.class;
		}
		else{
			return JavaClass.class;
		}
	}

}
