package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The setter and getter made for an existing method, each with the reference its body is
 * written from.
 */
public interface IGetterSetterReference {

	CPlusPlusOperation getSetter();

	/**
	 * The setter's body is written from this reference, not from the operation.
	 */
	TemplateOperation.Reference getSetterReference();

	CPlusPlusOperation getGetter();

	TemplateOperation.Reference getGetterReference();

	/**
	 * Given with the pair rather than taken from either operation.
	 */
	ITemplateClass_TemplateDataType getReturnType();
}
