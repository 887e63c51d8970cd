package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * Writes the bodies of an attribute's setter and getter; as the converter's name picker it takes
 * the candidate an operation of the class already has, else the first.
 */
public interface SetterGetterMethodGenerator extends CodeModelConverter.ExistingNameConverter {

	/**
	 * Takes the class whose attributes the setter and getter bodies are written for.
	 */
	void prepare(TemplateClass templateClass);

	/**
	 * Writes the setter body into the given operation; the parameter is the one of that operation
	 * the body uses.
	 */
	void setSetterMethod(TemplateAttribute attribute, TemplateOperation operation, TemplateParameter parameter);

	void setGetterMethod(TemplateAttribute attribute, TemplateOperation operation);
}
