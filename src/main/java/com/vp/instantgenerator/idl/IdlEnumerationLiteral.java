/*
 * Enumeration literal for IDL output. It renders the literal's specification as initializer text,
 * and its prepare step runs the factory's prepare pass.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class IdlEnumerationLiteral extends TemplateEnumerationLiteral {
	public IdlEnumerationLiteral(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	/**
	 * Returns initial value for attribute within design of the IdlEnumerationLiteral.
	 */
	public String t_getInitialValue() {
		String result = "";
		ITemplateObject reference = getSpecification();
		if (reference == null) {
			return result;
		}
		if (CollectionUtil.isEmpty(reference)) {
			result = "";
		} else if (reference instanceof TemplateText) {
			TemplateText entity = (TemplateText) reference;
			if (CollectionUtil.isEmpty((Object) entity.getName())) {
				result = "";
			} else {
				result = " = " + entity.getName();
			}
		} else if (reference instanceof IdlAttribute) {
			IdlAttribute entity = (IdlAttribute) reference;
			// The referenced element is prepared first so its name is read after conversion.
			entity.t_prepare();
			result = "/* = " + entity.t_getAttributeName() + " */";
		} else if (reference instanceof IdlOperation) {
			IdlOperation entity = (IdlOperation) reference;
			entity.t_prepare();
			result = "/* = " + entity.getName() + "() */";
		} else {
			result = " = " + reference.getName();
		}
		return result;
	}

	/**
	 * Returns the simple name of this IdlEnumerationLiteral object.
	 * 
	 * @return the simple name of this object.
	 */
	public String t_getSimpleName() {
		return getName();
	}

	/**
	 * Prepares this IdlEnumerationLiteral by executing {@link #performForPrepare()}
	 */
	public void t_prepare() {
		// Delegates to performForPrepare.
		performForPrepare();
	}
}
