package com.vp.instantgenerator.cplusplus;

import java.util.Collection;

import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * Makes the accessor references for an existing method of a class; as the converter's name
 * picker it takes the candidate an operation of the class already has, else the first.
 */
public interface IReferenceFactory extends CodeModelConverter.GetterSetterNameConverter {

	IGetterSetterReference constructReference(MethodData methodData);

	default String getSetterName(CodeAttribute attribute, Collection alternateNames) {
		return CodeModelConverter.getExistingName(attribute, alternateNames);
	}

	default String getGetterName(CodeAttribute attribute, Collection alternateNames) {
		return CodeModelConverter.getExistingName(attribute, alternateNames);
	}
}
