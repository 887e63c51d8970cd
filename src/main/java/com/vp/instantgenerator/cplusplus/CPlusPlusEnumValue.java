package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

/**
 * The C++ representation of an enum value, modelled as a UML attribute.
 */
public class CPlusPlusEnumValue extends CPlusPlusAttribute {

	/**
	 * Constructs a CPlusPlusEnumValue.
	 * @param p_factory a template model factory.
	 * @param p_attribute an UML attribute model.
	 */
	public CPlusPlusEnumValue(TemplateModelFactory p_factory, ModelElement p_attribute) {
		// An enum value has no state of its own; only its type tells it apart from a plain
		// attribute.
		super(p_factory, p_attribute);
	}

}
