/*
 * Represents a model attribute as a Python class attribute for template-driven code generation. It
 * derives the names templates print (the stored attribute name, parameter name, and getter and
 * setter names) from the model name and the factory properties "attribute-prefix" and
 * "parameter-prefix". It also formats documentation and the initial-value assignment.
 * p_getOperations prepares the attribute and passes the candidate accessor names to
 * CodeModelConverter. It then builds setter and getter operations whose bodies come from the
 * PythonAttribute_Set.vm and PythonAttribute_Get.vm templates.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PythonAttribute extends CodeAttribute implements IPythonTemplateConstant {

	public PythonAttribute(TemplateModelFactory factory_p, ModelElement meAttribute_p) {
		super(factory_p, meAttribute_p);
	}

	/**
	 * Returns zero, one or two operations, with the setter before the getter. Each is created only
	 * when hasSetter or hasGetter asks for it and the converter result does not mark that accessor
	 * as changed.
	 */
	public PythonOperation[] p_getOperations() {
		t_prepare();
		String sSetterName = PythonUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
		// The void type is passed to the converter as the return type for setter lookups.
		ITemplateClass_TemplateDataType typeVoid = (ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class);
		String sGetterName = PythonUtilities.concatName(t_getGetterPrefix(), t_getUpperName());
		boolean bAddSetter = false;
		boolean bAddGetter = false;
		PythonAttribute.OperationReferenceImpl referenceSetter = null;
		PythonAttribute.OperationReferenceImpl referenceGetter = null;
		Collection conSetterName = new ArrayList();
		Collection conGetterName = new ArrayList();
		conSetterName.add(sSetterName);
		conGetterName.add(sGetterName);
		// For a plain boolean the getter prefix is "is", so "getX" is added as a second getter
		// candidate; for other types both entries are the same name.
		conGetterName.add(PythonUtilities.concatName("get", t_getUpperName()));
		CodeModelConverter.GetterSetterReferenceResult gsResult = CodeModelConverter.setGetterSetterReference((TemplateClass) getParent(), this, new CodeModelConverter.GetterSetterNameConverter() {
			void setReference(PythonOperation o, PythonProject g) {
				((PythonParameter) o.getParameters().next()).setReference(new IPythonTemplateConstant.PythonParameterReChangeTypeScopeReferenceImpl(g.getProperty().get("type-scope")));
			}
		}, getType(), getTypeModifier(), getTemplateTypeBindInfo(), conSetterName, typeVoid, "PythonAttribute_Set.vm", conGetterName, "PythonAttribute_Get.vm");
		// The changed flags come from the converter call above, so the call must run before these
		// checks.
		if (hasSetter() && !gsResult.changedSetter) {
			bAddSetter = true;
		}

		if (hasGetter() && !gsResult.changedGetter) {
			bAddGetter = true;
		}

		List conOperations = CollectionUtil.newList();
		if (bAddSetter) {
			// Accessors are built from an EmptyMetaModelElement, so they have no model element of
			// their own behind them.
			PythonOperation async = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			async.setName(sSetterName);
			PythonParameter param = (PythonParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
			// The parameter takes the simple name, with the attribute prefix removed, plus the
			// attribute's type and modifier.
			param.setName(this.t_getSimpleName());
			param.setType(this.getType());
			param.setTypeModifier(this.getTypeModifier());
			async.addParameter(param);
			conOperations = CollectionUtil.append(conOperations, async).toList();
			referenceSetter = new PythonAttribute.OperationReferenceImpl(this, "PythonAttribute_Set.vm");
			async.setReference(referenceSetter);
		}

		if (bAddGetter) {
			PythonOperation async1 = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			// Recomputes the same value as sGetterName.
			async1.setName(PythonUtilities.concatName(this.t_getGetterPrefix(), this.t_getUpperName()));
			async1.setReturnType(this.getType());
			async1.setReturnTypeModifier(this.getTypeModifier());
			conOperations = CollectionUtil.append(conOperations, async1).toList();
			referenceGetter = new PythonAttribute.OperationReferenceImpl(this, "PythonAttribute_Get.vm");
			async1.setReference(referenceGetter);
		}

		PythonOperation[] ao = (PythonOperation[]) ((PythonOperation[]) CollectionUtil.toArray(conOperations, PythonOperation.class));
		return ao;
	}

	@Override
	protected void setDocumentation(String sDocumentation_p) {
		super.setDocumentation(sDocumentation_p);
	}

	@Override
	protected void setInitialValue(ITemplateObject obj) {
		super.setInitialValue(obj);
	}

	@Override
	protected void setName(String sName_p) {
		super.setName(sName_p);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String sTypeModifier_p) {
		super.setTypeModifier(sTypeModifier_p);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Makes const and final equal, and true if either was true: const=false with final=true
		// ends with both true.
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}

	@Override
	protected void setVisibility(String sVisibility_p) {
		super.setVisibility(sVisibility_p);
	}

	public String t_getAttributeName() {
		// Private attributes get the "__" prefix. Final class-scope private attributes keep their
		// full name after it, without the attribute prefix being reapplied.
		if ("private".equals(getVisibility())) {
			if (isFinal() && CollectionUtil.isEqual("classifier", getScope())) {
				return PythonUtilities.addPrefix(getName(), "__");
			}
			// The simple name first has the attribute prefix removed, and then "__" plus that
			// prefix is put back in front.
			return PythonUtilities.addPrefix(t_getSimpleName(), "__" + getFactory().getProperty().get("attribute-prefix"));
		}
		// Final class-scope attributes that are not private are returned exactly as named, with no
		// prefix handling.
		if (isFinal() && CollectionUtil.isEqual("classifier", getScope())) {
			return getName();
		}
		return PythonUtilities.addPrefix(this.t_getSimpleName(), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getDocumentation() {
		String sDocumentation = getDocumentation();
		if (CollectionUtil.isNullOrEmpty(sDocumentation)) {
			sDocumentation = "";
		}
		return sDocumentation;
	}

	/**
	 * Puts the prefix before every line and starts the result with a line separator. For "a" and
	 * "b" on two lines with prefix "# ", it returns separator, "# a", separator, "# b". Empty
	 * documentation gives "".
	 */
	public String t_getDocumentation(String sPrefix_p) {
		String sDocumentation = t_getDocumentation();
		if (CollectionUtil.isNullOrEmpty(sDocumentation)) {
			sDocumentation = "";
		} else {
			String[] s = CollectionUtil.splitLines(sDocumentation);
			int slen = s.length;
			for (int i = 0; i < slen; i++) {
				sDocumentation = (i == 0 ? "" : sDocumentation + CollectionUtil.lineSeparator()) + sPrefix_p + s[i];
			}
			sDocumentation = CollectionUtil.lineSeparator() + sDocumentation;
		}
		return sDocumentation;
	}

	public String t_getGetterName() {
		return PythonUtilities.concatName(t_getGetterPrefix(), t_getUpperName());
	}

	public String t_getGetterPrefix() {
		// A type modifier, such as one marking an array, turns off the "is" form even for boolean.
		if ("boolean".equals(t_getTypeName()) && CollectionUtil.isNullOrEmpty(getTypeModifier())) {
			return "is";
		}
		return "get";
	}

	public String t_getInitialValue() {
		// With no value, or a text value with an empty name, the attribute still gets an explicit
		// " = None" initializer.
		if (CollectionUtil.isNullOrEmpty(getInitialValue()) | (getInitialValue() instanceof TemplateText && CollectionUtil.isNullOrEmpty(getInitialValue().getName()))) {
			return " = None";
		}
		ITemplateObject obInitValue = getInitialValue();
		String result = "";
		if (CollectionUtil.isNullOrEmpty(obInitValue)) {
			result = "";
		} else if (obInitValue instanceof TemplateText) {
			TemplateText pt = (TemplateText) obInitValue;
			if (CollectionUtil.isNullOrEmpty(pt.getName())) {
				result = "";
			} else {
				result = " = " + pt.getName();
			}
		} else if (obInitValue instanceof PythonAttribute) {
			PythonAttribute pa = (PythonAttribute) obInitValue;
			pa.t_prepare();
			// When the referenced attribute is reachable, a same-class reference uses the bare
			// attribute name, and any other class is qualified with that class's full name, for
			// example " = pkg.Other.__x".
			if (PythonUtilities.isAccessible(this, pa)) {
				PythonClass classSelf = (PythonClass) this.getParent();
				PythonClass classOther = (PythonClass) pa.getParent();
				if (classSelf.equals(classOther)) {
					result = " = " + pa.t_getAttributeName();
				} else {
					// The other class is prepared before its full name is read.
					classOther.t_prepare();
					String classOtherName = classOther.t_getFullName();
					result = " = " + classOtherName + "." + pa.t_getAttributeName();
				}
			} else {
				// An unreachable reference is still written, but inside "###" markers instead of
				// as a plain assignment.
				result = "### = " + pa.t_getAttributeName() + " ###";
			}
		} else if (obInitValue instanceof PythonOperation) {
			PythonOperation po = (PythonOperation) obInitValue;
			po.t_prepare();
			if (PythonUtilities.isAccessible(this, po)) {
				PythonClass classSelf = (PythonClass) this.getParent();
				PythonClass classOther = (PythonClass) po.getParent();
				if (classSelf.equals(classOther)) {
					result = " = " + po.t_getName() + "()";
				} else {
					classOther.t_prepare();
					String classOtherName = classOther.t_getFullName();
					result = " = " + classOtherName + "." + po.t_getName() + "()";
				}
			} else {
				result = "### = " + po.t_getName() + "() ###";
			}
		} else {
			// Any other template object falls back to " = " followed by its name.
			result = " = " + obInitValue.getName();
		}
		return result;
	}

	public String t_getLowerName() {
		return PythonUtilities.firstLower(t_getSimpleName());
	}

	public String t_getParameterName() {
		// Uses the simple name, so a parameter carries the parameter prefix in place of the
		// attribute prefix.
		return PythonUtilities.addPrefix(t_getSimpleName(), (String) getFactory().getProperty().get("parameter-prefix"));
	}

	public String t_getSetterName() {
		return PythonUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
	}

	public String t_getSetterPrefix() {
		return "set";
	}

	public String t_getSimpleName() {
		// Every derived name starts from this value: the lower and upper forms, the parameter
		// name, the accessor names and most attribute names.
		return PythonUtilities.removePrefix(getName(), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getTypeName() {
		ITemplateClass_TemplateDataType tType = getType();
		// A missing type gives "", which never matches "boolean", so such an attribute gets a
		// "get" accessor.
		return null != tType ? tType.getName() : "";
	}

	public String t_getUpperName() {
		return PythonUtilities.firstUpper(this.t_getSimpleName());
	}

	public boolean t_isClassifierScope() {
		return "classifier".equals(getScope());
	}

	public boolean t_isParentInterface() {
		Object obj = getParent();
		// An attribute whose parent is not a PythonClass is never treated as belonging to an
		// interface.
		if (obj instanceof PythonClass) {
			return ((PythonClass) obj).isInterface();
		}
		return false;
	}

	public void t_prepare() {
		performForPrepare();
	}

	/** An accessor's body: the given template of the template folder, run on the attribute. */
	static class OperationReferenceImpl extends TemplateOperation.PreparedReference implements IPythonOperationReference {

		/**
		 * Hands the attribute's t_prepare to the base reference as its preparation step, together
		 * with the template file and the attribute.
		 */
		OperationReferenceImpl(PythonAttribute attribute, String templateFile) {
			super(attribute, templateFile, attribute::t_prepare);
		}
	}
}
