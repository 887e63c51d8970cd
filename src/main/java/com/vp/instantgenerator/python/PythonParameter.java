/*
 * Represents an operation parameter as Python template data. The t_ methods render prefixed names
 * taken from factory properties, the type name and modifier, and the " = ..." default-value
 * suffix. That suffix resolves literal text, attributes and operations relative to the class that
 * owns the parameter's operation. The equality checks temporarily give the compared parameter this
 * parameter's type so the inherited comparison ignores type identity, and then compare type names
 * instead. Clones, compared parameters and referenced default values are prepared through
 * t_prepare before use.
 */
package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * @model-name PythonParameter
 */
public class PythonParameter extends CodeParameter 
implements IPythonTemplateConstant {

	public PythonParameter(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}
	
	/**
	 * @exclude
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		// The compared parameter is prepared and then temporarily given this parameter's type and
		// template binding, so the inherited check treats them as equal. The finally block
		// restores both even if that check throws. Types are then compared by name only, so two
		// distinct type objects both named "int" count as equal. The argument must be a
		// PythonParameter or the cast throws.
		PythonParameter compareWithObject = (PythonParameter)object;
		boolean equal = true;
		ITemplateClass_TemplateDataType originType = null;
		TemplateTemplateTypeBindInfo originBindInfo = null;

		originType = compareWithObject.getType();
		originBindInfo = compareWithObject.getTemplateTypeBindInfo();
		compareWithObject.t_prepare();
		compareWithObject.setType(this.getType());
		compareWithObject.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
		try {
			equal = super.equalsObjectInternal(object) 
				&& (CollectionUtil.isEqual(this.getTypeModifier(), compareWithObject.getTypeModifier()));
		} finally {
			compareWithObject.setType(originType);
			compareWithObject.setTemplateTypeBindInfo(originBindInfo);
		}
		if (equal) {
			equal = CollectionUtil.isEqual(this.t_getTypeName(), compareWithObject.t_getTypeName());
		}
		return equal;
	}

	/**
	 * @exclude
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		// Uses the same type-swapping scheme as equalsObjectInternal, built on the inherited
		// name-only comparison.
		PythonParameter compareWithObject = (PythonParameter)object;
		boolean equal = true;
		ITemplateClass_TemplateDataType originType = null;
		TemplateTemplateTypeBindInfo originBindInfo = null;

		originType = compareWithObject.getType();
		originBindInfo = compareWithObject.getTemplateTypeBindInfo();
		compareWithObject.t_prepare();
		compareWithObject.setType(this.getType());
		compareWithObject.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
		try {
			equal = super.equalsObjectNameOnlyInternal(object) 
				&& (CollectionUtil.isEqual(this.getTypeModifier(), compareWithObject.getTypeModifier()));
		} finally {
			compareWithObject.setType(originType);
			compareWithObject.setTemplateTypeBindInfo(originBindInfo);
		}
		if (equal) {
			equal = CollectionUtil.isEqual(this.t_getTypeName(), compareWithObject.t_getTypeName());
		}
		return equal;
	}

	
	/**
	 * @exclude
	 */
	protected ITemplateObject prepareCloneObject(boolean cloneChildren, Map cloneMap) {
		// Each clone is prepared before it is returned, and it must be a PythonParameter or the
		// cast throws.
		ITemplateObject _return = super.prepareCloneObject(cloneChildren, cloneMap);
		((PythonParameter)_return).t_prepare();
		return _return;
	}
	
	/**
	 * @exclude
	 */
	protected void setName(String value) {
		super.setName(value);
	}

	/**
	 * @exclude
	 */
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	/**
	 * @exclude
	 */
	protected void setTypeModifier(String value) {
		super.setTypeModifier(value);
	}


	/**
	 * @exclude
	 */
	public void setValuesByLanguagesOrder() {
		// Const and final are forced equal: if either flag is set, both become true.
		super.setValuesByLanguagesOrder();
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}
	
	public String t_getAttributeName() { 
		// Built from the simple name and the "attribute-prefix" factory property through
		// PythonUtilities.addPrefix.
		return PythonUtilities.addPrefix(this.t_getSimpleName(), (String)this.getFactory().getProperty().get("attribute-prefix")); 
	}
	
	public String t_getDefaultValue() {
		String _return = "";
		// Returns the text written after the parameter name. It is "" when there is no default or
		// when the literal text is empty.
		ITemplateObject defaultValue = this.getDefaultValue();
		if (CollectionUtil.isEmpty(defaultValue)) { 
			return "";
		} else if (defaultValue instanceof TemplateText) {
			TemplateText defaultValueText = (TemplateText)defaultValue;
			if (CollectionUtil.isEmpty((Object)defaultValueText.getName())) {
				return _return;
			} else {
				return " = " + defaultValueText.getName();
			}
		} else if (defaultValue instanceof PythonAttribute) {
			PythonAttribute defaultValueAttr = (PythonAttribute)defaultValue;
			// An attribute default is prepared first. This parameter's parent must be a
			// PythonOperation inside a PythonClass, and the attribute's parent must be a
			// PythonClass, or the casts throw. An attribute in the same class gives " = name", and
			// one in another class gives " = " + owner.t_getFullName() + "." + name. When
			// PythonUtilities.isAccessible rejects the pair, the text is wrapped in ### markers
			// instead.
			defaultValueAttr.t_prepare();
			if (PythonUtilities.isAccessible(this, defaultValueAttr)) {
				PythonClass valueClass = (PythonClass)((PythonOperation)this.getParent()).getParent();
				PythonClass owner = (PythonClass)defaultValueAttr.getParent();
				if (valueClass.equals(owner)) {
					_return = " = " + defaultValueAttr.t_getAttributeName();
				} else {
					owner.t_prepare();
					String ownerName = owner.t_getFullName();
					_return = " = " + ownerName + "." + defaultValueAttr.t_getAttributeName();
				}
			} else {
				_return = "### = " + defaultValueAttr.t_getAttributeName() + " ###";
			}
		} else if (defaultValue instanceof PythonOperation) {
			PythonOperation defaultValueOper = (PythonOperation)defaultValue;
			// Operation defaults follow the same rules as attribute defaults but append "()". For
			// example, an accessible operation "make" in the same class yields " = make()", and a
			// private one renders as "__make()" through t_getName.
			defaultValueOper.t_prepare();
			if (PythonUtilities.isAccessible(this, defaultValueOper)) {
				PythonClass valueClass = (PythonClass)((PythonOperation)this.getParent()).getParent();
				PythonClass owner = (PythonClass)defaultValueOper.getParent();
				if (valueClass.equals(owner)) {
					_return = " = " + defaultValueOper.t_getName() + "()";
				} else {
					owner.t_prepare();
					String ownerName = owner.t_getFullName();
					_return = " = " + ownerName + "." + defaultValueOper.t_getName() + "()";
				}
			} else {
				_return = "### = " + defaultValueOper.t_getName() + "() ###";
			}
		} else {
			// Any other default object contributes only its name.
			_return = " = " + defaultValue.getName();
		}
		return _return;
	}
	
	public String t_getLowerName() { 
		return PythonUtilities.firstLower(this.t_getSimpleName()); 
	}
	
	public String t_getParameterName() { 
		return PythonUtilities.addPrefix(this.t_getSimpleName(), (String)this.getFactory().getProperty().get("parameter-prefix")); 
	}
	
	public String t_getSimpleName() {
    	// The simple name strips the attribute prefix, not the parameter prefix, from the model
    	// name.
    	return PythonUtilities.removePrefix(this.getName(), (String)this.getFactory().getProperty().get("attribute-prefix")); 
	}
	
	public String t_getTypeModifier() {
		String _return = this.getTypeModifier();
		// An empty modifier comes back as "".
		if ("".equals(_return) || CollectionUtil.isEmpty((Object)_return)) {
			_return = "";
		}
		return _return;
	}
	
	public String t_getTypeName() {
		String _return = "";
		ITemplateClass_TemplateDataType dataType = this.getType();
		if (dataType != null) {
			_return = dataType.getName();
		}
		return _return;
	}

	public String t_getUpperName() { 
		return PythonUtilities.firstUpper(this.t_getSimpleName()); 
	}
	
	public void t_prepare() {
		this.performForPrepare();
	}

	/**
	 * The scope reference is only stored and returned through setReference and getReference;
	 * nothing else in this class reads it.
	 */
	private IPythonTemplateConstant.PythonParameterReChangeTypeScopeReferenceImpl _reference;

	/** The type scope the parameter's type is written in. */
	public void setReference(IPythonTemplateConstant.PythonParameterReChangeTypeScopeReferenceImpl reference) {
		_reference = reference;
	}

	public IPythonTemplateConstant.PythonParameterReChangeTypeScopeReferenceImpl getReference() {
		return _reference;
	}
}
