/*
 * Renders one argument of a template binding by joining the bound type name, its own nested
 * angle-bracket details and its type modifier, e.g. "Foo" + "<int>" + "*" gives "Foo<int>*".
 * Nested details recurse back through CPlusPlusTemplateTypeBindInfo.t_getDetails, and with no
 * arguments set the result is empty.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import core.model.ModelElement;

/**
 *Class for C/C++ template type binding details
 */
public class CPlusPlusTemplateTypeBindDetails extends TemplateTemplateTypeBindDetails implements
		ICPlusPlusTemplateConstant {
	public CPlusPlusTemplateTypeBindDetails(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	protected void setArguments(TemplateTemplateTypeBindInfo arguments) {
		super.setArguments(arguments);
	}

	public String t_getArguments() {
		String result = "";
		CPlusPlusTemplateTypeBindInfo arguments = (CPlusPlusTemplateTypeBindInfo) getArguments();
		if (arguments != null) {
			result += arguments.t_getBindedTypeName();
			result += arguments.t_getDetails();
			result += arguments.t_getTypeModifier();
		}
		return result;
	}

	public void t_prepare() {
		performForPrepare();
	}
}
