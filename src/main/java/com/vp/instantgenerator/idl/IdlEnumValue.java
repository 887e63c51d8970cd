/*
 * Marks an attribute as an enum value, which IdlEnum moves from its attributes into its enum value
 * list.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class IdlEnumValue extends IdlAttribute {
	public IdlEnumValue(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}
}
