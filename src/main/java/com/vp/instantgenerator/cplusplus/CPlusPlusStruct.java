/*
 * Reuses all CPlusPlusClass generation, but its t_getInterface returns "struct " as the
 * declaration keyword.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class CPlusPlusStruct extends CPlusPlusClass {
	public CPlusPlusStruct(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	public String t_getInterface() {
		return "struct ";
	}
}
