/*
 * Attribute for ODL output whose display type is its type's name, or "string" when it has no type.
 */
package com.vp.instantgenerator.odl;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;

import core.model.ModelElement;

public class ODLAttribute extends CodeAttribute {
	

	public ODLAttribute(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	public String getDisplayType(){
		return getType()==null?"string":this.getType().getName();
	}
}
