package com.vp.instantgenerator.cplusplus;

import java.util.Collection;

import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * Makes the accessor references for an existing method of a class; as the converter's name
 * picker it takes the first of the candidate accessor names.
 */
public interface IReferenceFactory extends CodeModelConverter.GetterSetterNameConverter {

	IGetterSetterReference constructReference(MethodData methodData);

	default String getSetterName(CodeAttribute attribute, Collection alternateNames) {
		return (String) alternateNames.iterator().next();
	}

	default String getGetterName(CodeAttribute attribute, Collection alternateNames) {
		return (String) alternateNames.iterator().next();
	}
}
