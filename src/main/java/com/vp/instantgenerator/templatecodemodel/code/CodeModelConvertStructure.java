/*
 * Conversion structure for the code model that finds the model element behind a template object by
 * that object's id, using the code model factory, and passes the full flag on to the base
 * structure.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.model.ModelElement;

class CodeModelConvertStructure extends ConvertStructure {

	final CodeModelFactory codeModelFactory;

	CodeModelConvertStructure(CodeModelFactory codeModelFactory, boolean full) {
		super(full);
		this.codeModelFactory = codeModelFactory;
	}

	@Override
	protected ModelElement getElement(ITemplateObject templateObject) {
		return codeModelFactory.getModel(templateObject.getId());
	}
}
