/*
 * Chooses the IDL template class for a model element from its stereotypes. Enum-like stereotypes
 * map to IdlEnum, struct-like ones to IdlStruct and the CORBA typedef stereotype to IdlTypedef.
 * Anything else falls back to IdlClass.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class IdlClassModelMapping implements IModelMapping {
	public static final String STEREOTYPE_ENUM = "enum";
	public static final String STEREOTYPE_STRUCT = "struct";
	
	public static final String STEREOTYPE_ENUMERATION = "enumeration";
	public static final String STEREOTYPE_STRUCTURE = "structure";
	
	// CORBA stereotype
	public static final String STEREOTYPE_CORBA_VALUE = "CORBAValue";
	public static final String STEREOTYPE_CORBA_CONSTANTS = "CORBAConstants";
	public static final String STEREOTYPE_CORBA_TYPEDEF = "CORBATypedef";
	public static final String STEREOTYPE_CORBA_PRIMITIVE = "CORBAPrimitive";
	public static final String STEREOTYPE_CORBA_EXCEPTION = "CORBAException";
	public static final String STEREOTYPE_CORBA_STRUCT = "CORBAStruct";
	
	@Override
	public Class getImplementationClass(ModelElement modelElement) {
		// The checks run in this order, so an element that carries both "enum" and "struct" maps
		// to IdlEnum. The CORBAValue, CORBAConstants, CORBAPrimitive and CORBAException constants
		// take part in no check here, so such elements yield IdlClass.
		if (ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_ENUM)
				|| ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_ENUMERATION)) {
			return IdlEnum.class;
		}
		if (ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_STRUCT)
				|| ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_STRUCTURE) 
				|| ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_CORBA_STRUCT)) {
			return IdlStruct.class;
		}
		if (ModelMappingUtilities.hasStereotype(modelElement, STEREOTYPE_CORBA_TYPEDEF)) {
			return IdlTypedef.class;
		} 
		return IdlClass.class;
	}
}
