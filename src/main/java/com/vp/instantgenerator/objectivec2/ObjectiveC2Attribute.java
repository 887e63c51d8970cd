/*
 * Holds an Objective-C attribute for code templates and derives every text the templates print
 * from its name, type and factory properties: prefixed and capitalised names, documentation, type
 * strings with defaults, property flags and an initial-value comment. The protected setters are
 * re-declared here so other classes in this package, such as ObjectiveC2AssociationClass, can fill
 * in attributes that they build themselves. Initial values that refer to other attributes or
 * operations are prepared and then written only as comments.
 */
package com.vp.instantgenerator.objectivec2;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveC2Attribute extends CodeAttribute implements IObjectiveC2TemplateConstant {
	public ObjectiveC2Attribute(TemplateModelFactory templateModelFactory, ModelElement modelElement) {
		super(templateModelFactory, modelElement);
	}
	/** @exclude */
	@Override
	protected void setDocumentation(String s) {
		super.setDocumentation(s);
	}
	/** @exclude */
	@Override
	protected void setHasGetter(boolean hasGetter) {
		super.setHasGetter(hasGetter);
	}
	/** @exclude */
	@Override
	protected void setHasSetter(boolean hasSetter) {
		super.setHasSetter(hasSetter);
	}
	/** @exclude */
	@Override
	protected void setInitialValue(ITemplateObject initialValue) {
		super.setInitialValue(initialValue);
	}
	/** @exclude */
	@Override
	protected void setName(String name) {
		super.setName(name);
	}
	/** @exclude */
	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}
	/** @exclude */
	@Override
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}
	/**
	 * Folds final into const and then copies const back into final, so afterwards both hold the
	 * same value: final true with const false gives both true, and both false stays false.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}
	/** @exclude */
	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}
	/**
	 * Class-scope constants keep their full name; every other attribute has the attribute prefix
	 * stripped and then added back.
	 */
	public String t_getAttributeName() {
		if (isConst() && CollectionUtil.isEqual("classifier",getScope())) {
			// class-scoped constants keep their name without the attribute prefix
			return getName();
		} else {
			String sn = t_getSimpleName();
			return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("attribute-prefix"));
		}
	}
	public String t_getDocumentation() {
		String doc = getDocumentation();
		return (CollectionUtil.isEmpty(doc)) ? "" : doc + CollectionUtil.lineSeparator();
	}
	public String t_getDocumentation(String prefix) {
		String doc = t_getDocumentation();
		if (CollectionUtil.isEmpty(doc)) {
			return "";
		}
		else {
			String[] split = CollectionUtil.splitLines(doc);
			doc = "";
			for (int d=0; d < split.length; d++) {
				String docLine = split[d];
				String s = (d == 0) ? "" : doc + CollectionUtil.lineSeparator();
				doc = s + prefix + docLine;
			}
			doc += CollectionUtil.lineSeparator();
			return doc;
		}
	}
	public String t_getInitialValue() {
		ITemplateObject initValue = getInitialValue();
		String s = null;
		if (CollectionUtil.isEmpty(initValue)) {
			return "";
		}
		else if (initValue instanceof TemplateText) {
			TemplateText itxt = (TemplateText) initValue;
			s = (!CollectionUtil.isEmpty(itxt.getName())) ? "" + (" // " + itxt.getName()) : "";
		}
		else if (initValue instanceof ObjectiveC2Attribute) {
			ObjectiveC2Attribute iatr = (ObjectiveC2Attribute) initValue;
			// Preparation runs before the accessibility check and before its name is read.
			iatr.t_prepare();
			if (ObjectiveC2Utilities.isAccessible(this,iatr)) {
				ObjectiveC2Class parent = (ObjectiveC2Class) getParent();
				ObjectiveC2Class parentOfInit = (ObjectiveC2Class) iatr.getParent();
				// Both parents are cast to ObjectiveC2Class, so each attribute must belong to one.
				if (parent.equals(parentOfInit)) {
					s = " // " + iatr.t_getAttributeName();
				}
				else {
					// The owning class is prepared before its full name is read.
					parentOfInit.t_prepare();
					s = " // " + parentOfInit.t_getFullName() + "." + iatr.t_getAttributeName();
				}
			}
			else {
				s = "/* " + iatr.t_getAttributeName() + " */";
			}
		}
				
		else if (initValue instanceof ObjectiveC2Operation) {
			ObjectiveC2Operation iop = (ObjectiveC2Operation) initValue;
			iop.t_prepare();
			if (ObjectiveC2Utilities.isAccessible(this,iop)) {
				ObjectiveC2Class parent = (ObjectiveC2Class) getParent();
				ObjectiveC2Class parentOfInit = (ObjectiveC2Class) iop.getParent();
				if (parent.equals(parentOfInit)) {
					s = " // " + iop.getName() + "()";
				}
				else {
					parentOfInit.t_prepare();
					s = " // " + parentOfInit.t_getFullName() + "." + iop.getName() + "()";
				}
			}
			else {
				s = "/* " + iop.getName() + "() */";
			}
		}
		else {
			s = " // " + initValue.getName();
		}
		return s;
	}
	public String t_getLocalName() {
		String sn = t_getSimpleName();
		return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("local-variable-prefix"));
	}
	public String t_getLowerName() {
		String sname = t_getSimpleName();
		return ObjectiveC2Utilities.firstLower(sname);
	}
	public String t_getParameterName() {
		String sn = t_getSimpleName();
		return ObjectiveC2Utilities.addPrefix(sn,(String) getFactory().getProperty().get("parameter-prefix"));
	}
	/**
	 * Emits "(readonly) " only when there is a getter and no setter; every other combination gives
	 * no property attributes.
	 */
	public String t_getPropertyParameters() {
		String result = "";
		boolean getter = hasGetter();
		boolean setter = hasSetter();
		if (getter && !setter) {
			result += "(readonly) ";
		}
		return result;
	}
	public String t_getSimpleName() {
		String sn = getName();
		return ObjectiveC2Utilities.removePrefix(sn,(String) getFactory().getProperty().get("attribute-prefix"));
	}
	/**
	 * The modifier gets a trailing space, and is dropped when the resolved type name is a void
	 * type.
	 */
	public String t_getTypeModifier() {
		String s = getTypeModifier();
		return ("".equals(s) || CollectionUtil.isEmpty(s) || ObjectiveC2Utilities.isVoidType(t_getTypeName())) ? "" : s + " ";
	}
	/**
	 * A missing, empty or void type falls back to the default-attribute-type property, and to ""
	 * when that is unset.
	 */
	public String t_getTypeName() {
		ITemplateClass_TemplateDataType tdt = getType();
		String s = (tdt != null) ? tdt.getName() : "";
		if (CollectionUtil.isEmpty(s) || ObjectiveC2Utilities.isVoidType(s)) {
			s = (String) getFactory().getProperty().get("default-attribute-type");
			s = (CollectionUtil.isEmpty(s)) ? "" : s;
		}
		return s;
	}
	public String t_getUpperName() {
		String sname = t_getSimpleName();
		return ObjectiveC2Utilities.firstUpper(sname);
	}
	public String t_getVisibility() {
		String s = getVisibility();
		return (CollectionUtil.isEmpty(s)) ? "" : s + " ";
	}
	public boolean t_isParentInterface() {
		ITemplateObject odo = getParent();
		if (odo != null && odo instanceof ObjectiveC2Class) {
			return ((ObjectiveC2Class) odo).isInterface();
		}
		else {
			return false;
		}
	}
	public void t_prepare() {
		performForPrepare();
	}
}
