package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * Makes the accessor references for an existing method of a class; as the converter's name
 * picker it takes the candidate an operation of the class already has, else the first.
 */
public interface IReferenceFactory extends CodeModelConverter.ExistingNameConverter {

	/**
	 * Builds the setter and getter pair, with their references, for the existing method.
	 */
	IGetterSetterReference constructReference(MethodData methodData);
}
