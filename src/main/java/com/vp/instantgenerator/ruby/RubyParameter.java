/*
 * A parameter of a Ruby operation for template generation. Equality temporarily gives the other
 * parameter this one's type and template binding, compares modifiers through the superclass,
 * restores the other parameter in a finally block, and then compares Ruby type names. The name
 * helpers remove the attribute prefix from the factory properties and add the attribute or
 * parameter prefix. t_getDefaultValue renders " = value" and qualifies an attribute or operation
 * with its class's full name when that class is not the one that owns this parameter's operation.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import app.util.Utils;
import core.model.ModelElement;

public class RubyParameter extends CodeParameter implements IRubyTemplateConstant {
	public RubyParameter(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	/**
	 * The other parameter is prepared and then gets this type and binding, so the superclass
	 * comparison cannot differ on them. The finally block restores both values even if the
	 * comparison throws. The types are then compared by t_getTypeName, where an array modifier
	 * reads as "Array".
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		boolean returnValue = false;
		
		RubyParameter anotherParameter = (RubyParameter)object;
		
		String capitalizedTypeName = null;
		String capitalizedModifiedTypeName = null;
		
		ITemplateClass_TemplateDataType type = anotherParameter.getType();
		TemplateTemplateTypeBindInfo templateTypeBindInfo = anotherParameter.getTemplateTypeBindInfo();
		
		anotherParameter.t_prepare();
		anotherParameter.setType(getType());
		anotherParameter.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
		
		try {
			returnValue = super.equalsObjectInternal(object) && Utils.isEqual(getTypeModifier(), anotherParameter.getTypeModifier());
		}
		finally {
			anotherParameter.setType(type);
			anotherParameter.setTemplateTypeBindInfo(templateTypeBindInfo);
		}
		
		if (returnValue) {
			returnValue = Utils.isEqual(t_getTypeName(), anotherParameter.t_getTypeName());
		}
		return returnValue;
	}
	
	/**
	 * Same swap, compare and restore as equalsObjectInternal, but using the superclass's name-only
	 * comparison.
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		boolean returnValue = false;
		
		RubyParameter anotherParameter = (RubyParameter)object;
		
		String capitalizedTypeName = null;
		String capitalizedModifiedTypeName = null;
		
		ITemplateClass_TemplateDataType type = anotherParameter.getType();
		TemplateTemplateTypeBindInfo templateTypeBindInfo = anotherParameter.getTemplateTypeBindInfo();
		
		anotherParameter.t_prepare();
		anotherParameter.setType(getType());
		anotherParameter.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
		
		try {
			returnValue = super.equalsObjectNameOnlyInternal(object) && Utils.isEqual(getTypeModifier(), anotherParameter.getTypeModifier());
		}
		finally {
			anotherParameter.setType(type);
			anotherParameter.setTemplateTypeBindInfo(templateTypeBindInfo);
		}
		
		if (returnValue) {
			returnValue = Utils.isEqual(t_getTypeName(), anotherParameter.t_getTypeName());
		}
		return returnValue;
	}
	
	protected ITemplateObject prepareCloneObject(boolean replaceRefToDupObject, Map dupMapping) {
		// The clone is prepared before it is returned to the caller.
		ITemplateObject returnValue = super.prepareCloneObject(replaceRefToDupObject, dupMapping);
		
		((RubyParameter)returnValue).t_prepare();
		
		return returnValue;
	}
	
	protected void setName(String name) {
		super.setName(name);
	}
	
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}
	
	protected void setTypeModifier(String modifier) {
		super.setTypeModifier(modifier);
	}
	
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
	
		// If either const or final was set, both end up true.
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}
	
	public String t_getAttributeName() {
		return RubyUtilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getDefaultValue() {
		String returnValue = "";
		
		ITemplateObject defaultValue = this.getDefaultValue();
		// Text with an empty name gives "". An attribute or operation that
		// RubyUtilities.isAccessible rejects also gives "". An operation renders as a call with no
		// arguments, such as " = name()". Any other object renders its name.
		if (!Utils.isEmpty(defaultValue)) {
			if (defaultValue instanceof TemplateText) {
				TemplateText templateText = (TemplateText)defaultValue; 
				String name = templateText.getName();
				if (Utils.isEmpty(name)) {
					returnValue = "";
				}
				else {	
					returnValue = " = " + name;
				}
			}
			else if (defaultValue instanceof RubyAttribute) {
				RubyAttribute attribute = (RubyAttribute)defaultValue;
				attribute.t_prepare();
				if (RubyUtilities.isAccessible(this, attribute)) {
					// These casts require this parameter's parent to be a RubyOperation whose
					// parent is a RubyClass, and the attribute's owner to be a RubyClass.
					RubyClass parent = (RubyClass)((RubyOperation)this.getParent()).getParent();
					RubyClass attributeParent = (RubyClass)attribute.getParent();
					if (parent.equals(attributeParent)) {
						returnValue = " = " + attribute.t_getAttributeName();
					}
					else {
						attributeParent.t_prepare();
						returnValue = " = " + attributeParent.t_getFullName() + "." + attribute.t_getAttributeName();
					}
				}
			}
			else if (defaultValue instanceof RubyOperation) {
				RubyOperation operation = (RubyOperation)defaultValue;
				operation.t_prepare();
				if (RubyUtilities.isAccessible(this, operation)) {
					RubyClass parent = (RubyClass)((RubyOperation)this.getParent()).getParent();
					RubyClass operationParent = (RubyClass)operation.getParent();
					if (parent.equals(operationParent)) {
						returnValue = " = " + operation.getName() + "()";
					}
					else {
						operationParent.t_prepare();
						returnValue = " = " + operationParent.t_getFullName() + "." + operation.getName() + "()";
					}
				}
			}
			else {
				returnValue = " = " + defaultValue.getName();
			}
		}
		return returnValue;
	}
	
	public String t_getLowerName() {
		return RubyUtilities.firstLower(t_getSimpleName());
	}
	
	public String t_getParameterName() {
		return RubyUtilities.addPrefix(t_getSimpleName(), (String)getFactory().getProperty().get("parameter-prefix"));
	}
	
	public String t_getSimpleName() {
		// Only the attribute prefix is removed, so t_getParameterName and t_getAttributeName both
		// start from the same base name.
		return RubyUtilities.removePrefix(getName(), (String)getFactory().getProperty().get("attribute-prefix"));
	}
	
	public String t_getTypeModifier() {
		String returnValue = getTypeModifier();
		if (Utils.isEmpty(returnValue)) {
			returnValue = "";
		}
		return returnValue;
	}
	
	public String t_getTypeName() {
		String returnValue = "";
		
		// An array modifier gives "Array" whatever the element type; otherwise the type name is
		// used, or "" when there is no type.
		if (RubyUtilities.isArrayModifier(getTypeModifier())) {
			returnValue = "Array";
		}
		else {
			ITemplateClass_TemplateDataType type = this.getType();
			if (type != null) {
				returnValue = type.getName();
			}
		}
		return returnValue;
	}
	
	public String t_getUpperName() {
		return RubyUtilities.firstUpper(this.t_getSimpleName());
	}
	
	public void t_prepare() {
		performForPrepare();
	}
}
