/*
 * Builds the text a template prints for a Python 3 parameter. This covers names with configured
 * prefixes added or removed, a " : Type" annotation, and a " = ..." default that refers to an
 * attribute or an operation, qualified by its class when that class is a different one. Prefixes
 * come from the factory properties "attribute-prefix" and "parameter-prefix". The simple name is
 * the stored name with the attribute prefix stripped, and every other name getter builds on it.
 * t_prepare runs the base preparation; it is called on the other parameter, on clones and on
 * referenced objects before their values are read.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class Python3Parameter extends com.vp.instantgenerator.templatecodemodel.code.CodeParameter
		implements IPython3TemplateConstant {

	public Python3Parameter(TemplateModelFactory factory, ModelElement owner) {
		super(factory, owner);
	}

	protected boolean equalsObjectInternal(ITemplateObject tobj) {
		// Equal when three checks pass: the base comparison with type and bind info made the same,
		// matching type modifiers, and matching printed annotations; the finally block restores
		// the other parameter even if the base comparison throws.
		Python3Parameter casted = (Python3Parameter) tobj;

		// Temporarily give the other parameter this parameter's type and bind info,
		// so that the base comparison ignores them; the type name is compared afterwards.
		ITemplateClass_TemplateDataType oType = null;
		TemplateTemplateTypeBindInfo oTemplateTypeBindInfo = null;
		oType = casted.getType();
		oTemplateTypeBindInfo = casted.getTemplateTypeBindInfo();
		casted.t_prepare();
		casted.setType(getType());
		casted.setTemplateTypeBindInfo(getTemplateTypeBindInfo());

		boolean result = false;
		try {
			result = super.equalsObjectInternal(tobj)
					&& CollectionUtil.equal(getTypeModifier(), casted.getTypeModifier());
		} finally {
			casted.setType(oType);
			casted.setTemplateTypeBindInfo(oTemplateTypeBindInfo);
		}
		if (result) {
			result = CollectionUtil.equal(t_getTypeName(), casted.t_getTypeName());
		}
		return result;
	}

	protected boolean equalsObjectNameOnlyInternal(ITemplateObject tobj) {
		// Same steps as the full comparison, but on top of the base name-only comparison; type
		// modifier and annotation text must still match.
		Python3Parameter casted = (Python3Parameter) tobj;

		// Temporarily give the other parameter this parameter's type and bind info,
		// so that the base comparison ignores them; the type name is compared afterwards.
		ITemplateClass_TemplateDataType oType = null;
		TemplateTemplateTypeBindInfo oTemplateTypeBindInfo = null;
		oType = casted.getType();
		oTemplateTypeBindInfo = casted.getTemplateTypeBindInfo();
		casted.t_prepare();
		casted.setType(getType());
		casted.setTemplateTypeBindInfo(getTemplateTypeBindInfo());

		boolean result = false;
		try {
			result = super.equalsObjectNameOnlyInternal(tobj)
					&& CollectionUtil.equal(getTypeModifier(), casted.getTypeModifier());
		} finally {
			casted.setType(oType);
			casted.setTemplateTypeBindInfo(oTemplateTypeBindInfo);
		}
		if (result) {
			result = CollectionUtil.equal(t_getTypeName(), casted.t_getTypeName());
		}
		return result;
	}

	protected ITemplateObject prepareCloneObject(boolean tIsDeep, Map tCloneSuffix) {
		ITemplateObject result = super.prepareCloneObject(tIsDeep, tCloneSuffix);
		Python3Parameter currentCast = (Python3Parameter) result;
		currentCast.t_prepare();
		return result;
	}

	protected void setName(String newName) {
		super.setName(newName);
	}

	protected void setType(ITemplateClass_TemplateDataType newType) {
		super.setType(newType);
	}

	protected void setTypeModifier(String newType) {
		super.setTypeModifier(newType);
	}

	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Afterwards const and final hold the same value, true if either was set: const false and
		// final true give const true, then final true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	public String t_getAttributeName() {
		String prefix = (String) this.getFactory().getProperty().get("attribute-prefix");
		return Python3Utilities.addPrefix(t_getSimpleName(), prefix);
	}

	/**
	 * Text that follows the parameter name: "" when there is no default or the text is empty, " =
	 * text" for a text value, and " = name" for any object of another type.
	 */
	public String t_getDefaultValue() {
		String result = "";
		ITemplateObject defaultObject = getDefaultValue();

		if (CollectionUtil.isEmpty(defaultObject)) {
			result = "";
		} else if (defaultObject instanceof TemplateText) {
			TemplateText text = (TemplateText) defaultObject;
			if (CollectionUtil.isEmpty(text.getName())) {
				result = "";
			} else {
				result = " = " + text.getName();
			}
		} else if (defaultObject instanceof Python3Attribute) {
			Python3Attribute attr = (Python3Attribute) defaultObject;
			attr.t_prepare();
			// The enclosing class is the parent of this parameter's owning operation, so these
			// casts need the parameter to sit in a Python3Operation inside a Python3Class. A
			// reference in the same class uses the bare attribute name; any other is written as
			// the class full name, ".", then the name.
			if (Python3Utilities.isAccessible(this, attr)) {
				Python3Class importingClass = (Python3Class) ((Python3Operation) getParent()).getParent();
				Python3Class cl = (Python3Class) attr.getParent();
				if (importingClass.equals(cl)) {
					result = " = " + attr.t_getAttributeName();
				} else {
					cl.t_prepare();
					String fullName = cl.t_getFullName();

					result = " = " + fullName + "." + attr.t_getAttributeName();
				}
			} else {
				// A reference that is not accessible from here is printed between "###" markers
				// instead of as an assignment.
				result = "### = " + attr.t_getAttributeName() + " ###";
			}
		} else if (defaultObject instanceof Python3Operation) {
			Python3Operation ope = (Python3Operation) defaultObject;
			ope.t_prepare();
			if (Python3Utilities.isAccessible(this, ope)) {
				Python3Class importingClass = (Python3Class) ((Python3Operation) getParent()).getParent();
				Python3Class cl = (Python3Class) ope.getParent();
				if (importingClass.equals(cl)) {
					// Operations print as a call with no arguments, as in " = name()".
					result = " = " + ope.t_getName() + "()";
				} else {
					cl.t_prepare();
					String fullName = cl.t_getFullName();

					result = " = " + fullName + "." + ope.t_getName() + "()";
				}
			} else {
				result = "### = " + ope.t_getName() + "() ###";

			}
		} else {
			result = " = " + defaultObject.getName();
		}
		return result;
	}

	public String t_getLowerName() {
		return Python3Utilities.firstLower(t_getSimpleName());
	}

	public String t_getParameterName() {
		String prefix = (String) this.getFactory().getProperty().get("parameter-prefix");
		return Python3Utilities.addPrefix(t_getSimpleName(), prefix);
	}

	public String t_getSimpleName() {
		String prefix = (String) this.getFactory().getProperty().get("attribute-prefix");
		// Only the attribute prefix is stripped here; t_getParameterName and the other getters
		// then re-prefix or reshape this base.
		return Python3Utilities.removePrefix(getName(), prefix);
	}

	public String t_getTypeModifier() {
		String result = getTypeModifier();
		// Any modifier that CollectionUtil counts as empty comes back as "".
		if ("".equals(result) || CollectionUtil.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	public String t_getTypeName() {
		String result = "";

		ITemplateClass_TemplateDataType dt = getType();
		// A Python annotation suffix such as " : int"; with no type the parameter prints without
		// one.
		if (dt != null) {
			result = " : " + dt.getName();
		}
		return result;
	}

	public String t_getUpperName() {
		return Python3Utilities.firstUpper(t_getSimpleName());
	}

	public void t_prepare() {
		performForPrepare();
	}
}
