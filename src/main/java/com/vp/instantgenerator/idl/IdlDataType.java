/*
 * Template data type for IDL output that hands the factory and model element to TemplateDataType.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class IdlDataType extends TemplateDataType {
	public IdlDataType(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	/**
	 * Only delegates to the superclass setter, adding no IDL-specific behaviour.
	 */
	@Override
	protected void setName(String s) {
		super.setName(s);
	}
}
