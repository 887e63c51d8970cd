/*
 * Models a method parameter during Perl code generation. Both equality checks briefly copy this
 * parameter's type and template binding onto the target, then run the base comparison and a
 * type-modifier check. A finally block then restores the target's own type and binding. After
 * that, each side's own type name must match. Clones are prepared right after creation. The name
 * helpers strip and add prefixes taken from the factory properties.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PerlParameter extends CodeParameter implements IPerlTemplateConstant {

	public PerlParameter(TemplateModelFactory factory , ModelElement umlParameter) {
		super(factory, umlParameter);
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject target) {
		// The target must be a PerlParameter, or this cast fails.
		PerlParameter parameter = (PerlParameter) target;

		boolean b = false;

		ITemplateClass_TemplateDataType old_t = null;
		TemplateTemplateTypeBindInfo old_tbi = null;

		old_t = parameter.getType();
		old_tbi = parameter.getTemplateTypeBindInfo();

		// The target is prepared before its fields are swapped, and this preparation stays on the
		// target after the call returns.
		parameter.t_prepare();

		// With both types made identical, any type check inside the base comparison cannot fail
		// there. The type is compared by name further down instead.
		parameter.setType(this.getType());
		parameter.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());

		try {
			b = super.equalsObjectInternal(target) && CollectionUtil.equal(this.getTypeModifier() , parameter.getTypeModifier());
		} finally {
			parameter.setType(old_t);
			parameter.setTemplateTypeBindInfo(old_tbi);
		}

		if (b) {
			// This runs after the restore, so each side's real type name is compared; a missing
			// type counts as "".
			b = CollectionUtil.equal(t_getTypeName() , parameter.t_getTypeName());
		}

		return (b);
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject target) {

		// Uses the same swap, compare and restore sequence as equalsObjectInternal, but with the
		// base name-only comparison.
		PerlParameter parameter = (PerlParameter) target;

		boolean b = false;

		ITemplateClass_TemplateDataType old_t = null;
		TemplateTemplateTypeBindInfo old_tbi = null;

		old_t = parameter.getType();
		old_tbi = parameter.getTemplateTypeBindInfo();

		parameter.t_prepare();

		parameter.setType(this.getType());
		parameter.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());

		try {
			b = super.equalsObjectNameOnlyInternal(target) && CollectionUtil.equal(this.getTypeModifier() , parameter.getTypeModifier());
		} finally {
			parameter.setType(old_t);
			parameter.setTemplateTypeBindInfo(old_tbi);
		}

		if (b) {
			b = CollectionUtil.equal(t_getTypeName() , parameter.t_getTypeName());
		}

		return (b);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ITemplateObject prepareCloneObject(boolean mainClass , Map newGroups) {
		// The clone is prepared before it is returned.
		ITemplateObject target = super.prepareCloneObject(mainClass , newGroups);

		((PerlParameter) target).t_prepare();

		return (target);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType t) {
		super.setType(t);
	}

	@Override
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();

		// Merges the two flags so both end equal. Example: const false and final true give const
		// true and final true.
		setConst(isConst() || isFinal());

		setFinal(isConst());
	}

	public String t_getAttributeName() {
		// The simple name gets the "attribute-prefix" property added.
		return (PerlUtilities.addPrefix(t_getSimpleName() , (String) getFactory().getProperty().get("attribute-prefix")));
	}

	public String t_getLowerName() {
		return (PerlUtilities.firstLower(t_getSimpleName()));
	}

	public String t_getParameterName() {
		// The simple name gets the "parameter-prefix" property added.
		return (PerlUtilities.addPrefix(t_getSimpleName() , (String) getFactory().getProperty().get("parameter-prefix")));
	}

	public String t_getSimpleName() {
		// The "attribute-prefix" property is removed from the model name; the other name helpers
		// build on this result.
		return (PerlUtilities.removePrefix(getName() , (String) getFactory().getProperty().get("attribute-prefix")));
	}

	public String t_getTypeName() {
		// Returns an empty string when no type is set, which keeps the name comparisons free of
		// null.
		String s = "";
		ITemplateClass_TemplateDataType type = getType();

		if (type != null) {
			s = type.getName();
		}

		return (s);
	}

	public String t_getUpperName() {
		return (PerlUtilities.firstUpper(t_getSimpleName()));
	}

	public void t_prepare() {
		performForPrepare();
	}
}
