/*
 * Marks an attribute as a struct member; IdlStruct keeps only attributes of this type.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class IdlStructValue extends IdlAttribute {

	public IdlStructValue(TemplateModelFactory factory, ModelElement me) {
		super(factory, me);
	}
}
