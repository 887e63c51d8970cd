package com.vp.instantgenerator.cplusplus;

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
 * C++ parameter. The equality checks compare type name and generic text, as well as the base
 * fields and the type modifier.
 */
public class CPlusPlusParameter extends CodeParameter implements ICPlusPlusTemplateConstant {
	public CPlusPlusParameter(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}
	
	protected boolean equalsObjectInternal(ITemplateObject object) {
		CPlusPlusParameter objectInternal = (CPlusPlusParameter)object;

		ITemplateClass_TemplateDataType objectInternalType = objectInternal.getType();
		TemplateTemplateTypeBindInfo objectInternalTemplateTypeBindInfo = objectInternal.getTemplateTypeBindInfo();
		// The other parameter briefly takes this parameter's type and bind info, so the base
		// comparison ignores type objects; the finally block always restores them, even if the
		// comparison throws.
		objectInternal.t_prepare();
		objectInternal.setType(getType());
		objectInternal.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
		boolean equal;
		try {
			equal = super.equalsObjectInternal(object)
				&& CollectionUtil.isEqual(getTypeModifier(), objectInternal.getTypeModifier());
		} finally {
			objectInternal.setType(objectInternalType);
			objectInternal.setTemplateTypeBindInfo(objectInternalTemplateTypeBindInfo);
		}
		// Types are compared after the restore by their rendered C++ names and generic strings, so
		// distinct type objects with the same rendered text count as equal.
		if (equal) {
			equal = CollectionUtil.isEqual(t_getTypeName(), objectInternal.t_getTypeName())
				&& CollectionUtil.isEqual(t_getGeneric(), objectInternal.t_getGeneric());
		}
		return equal;
	}
	
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		CPlusPlusParameter objectInternal = (CPlusPlusParameter)object;

		ITemplateClass_TemplateDataType objectInternalType = objectInternal.getType();
		TemplateTemplateTypeBindInfo objectInternalTemplateTypeBindInfo = objectInternal.getTemplateTypeBindInfo();
		objectInternal.t_prepare();
		objectInternal.setType(getType());
		objectInternal.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
		boolean equal;
		try {
			equal = super.equalsObjectNameOnlyInternal(object)
				&& CollectionUtil.isEqual(getTypeModifier(), objectInternal.getTypeModifier());
		} finally {
			objectInternal.setType(objectInternalType);
			objectInternal.setTemplateTypeBindInfo(objectInternalTemplateTypeBindInfo);
		}
		// As above, the type is compared by rendered name and generic text after the swapped
		// fields are restored.
		if (equal) {
			equal = CollectionUtil.isEqual(t_getTypeName(), objectInternal.t_getTypeName())
				&& CollectionUtil.isEqual(t_getGeneric(), objectInternal.t_getGeneric());
		}
		return equal;
	}
	
	protected ITemplateObject prepareCloneObject(boolean hasToCloneParent, Map givenTemplateObjects) {
		CPlusPlusParameter objectInternal = (CPlusPlusParameter)super.prepareCloneObject(hasToCloneParent, givenTemplateObjects);
		objectInternal.t_prepare();
		return objectInternal;
	}
	
	protected void setName(String name) {
		super.setName(name);
	}
	
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}
	
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}
	
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		super.setTemplateTypeBindInfo(templateTypeBindInfo);
	}
	
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Final implies const; after this step both flags are equal, so either can be checked
		// later.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}
	
	/**
	 * Get name of attribute, which is name of parameter but added the attribute prefix or was forced to lower case as configured in property.
	 */
	public String t_getAttributeName() {
		String name = t_getSimpleName();

		return CPlusPlusUtilities.addPrefix(name,
			(String)getFactory().getProperty().get("attribute-prefix"),
			new Boolean((String)getFactory().getProperty().get("force-first-attribute-character-to-lower-case")).booleanValue());
	}
	
	/**
	 * Returns "const " if parameter is const and not prefixed by const in type modifier, otherwise returns empty string.
	 */
	public String t_getConst() {
		if (!isConst()) return "";
		
		// Get type modifier
		String typeModifier = getTypeModifier();
		// Avoids writing "const const" when the modifier already begins with const.
		if (!CollectionUtil.isEmpty(typeModifier) && typeModifier.startsWith("const")) {
			return "";
		}
		
		return "const ";
	}
	
	/**
	 * Get declarative attribute.
	 */
	public String t_getDeclarativeAttribute() {
		String declarativeAttribute = getDeclarativeAttribute();
		if (CollectionUtil.isEmpty(declarativeAttribute)) {
			return "";
		} else {
			return "[" + declarativeAttribute + "] ";
		}
	}
	
	/**
	 * Get default value.
	 */
	public String t_getDefaultValue() {
		ITemplateObject defaultValue = getDefaultValue();
		if (CollectionUtil.isEmpty(defaultValue)) {
			return "";
		} else {
			if (defaultValue instanceof TemplateText) {
				TemplateText text = (TemplateText)defaultValue;
				if (CollectionUtil.isEmpty(text.getName())) return "";
				return " = " + text.getName();
			} else if (defaultValue instanceof CPlusPlusAttribute) {
				CPlusPlusAttribute attribute = (CPlusPlusAttribute)defaultValue;
				attribute.t_prepare();
				
				// If attribute is not accessible
				if (!CPlusPlusUtilities.isAccessible(this, attribute)) return "/* = " + attribute.t_getAttributeName() + " */";
				
				// Assumes the parameter's parent is an operation owned by a class; otherwise these
				// casts throw.
				CPlusPlusClass thisParent = (CPlusPlusClass)((CPlusPlusOperation)getParent()).getParent();
				CPlusPlusClass parameterDefaultValueVaribleOwner = (CPlusPlusClass)attribute.getParent();
				
				// If parameter belong to class 
				if (thisParent.equals(parameterDefaultValueVaribleOwner)) {
					return " = " + attribute.t_getAttributeName();
				} else {

					// Get full name with ownership of parameter default value variable
					parameterDefaultValueVaribleOwner.t_prepare();
					String fullName = parameterDefaultValueVaribleOwner.t_getFullName();
					
					return " = " + fullName + "::" + attribute.t_getAttributeName();
				}
			} else if (defaultValue instanceof CPlusPlusOperation) {
				CPlusPlusOperation operation = (CPlusPlusOperation)defaultValue;
				operation.t_prepare();
				
				// If operation is not accessible
				if (!CPlusPlusUtilities.isAccessible(this, operation)) return "/* = " + operation.t_getOperationName() + "() */";
				
				CPlusPlusClass thisParent = (CPlusPlusClass)((CPlusPlusOperation)getParent()).getParent();
				CPlusPlusClass operationOwner = (CPlusPlusClass)operation.getParent();
				
				// If parameter belong to class
				if (thisParent.equals(operationOwner)) {
					return " = " + operation.t_getOperationName() + "()";
				} else {

					// Get full name with ownership of parameter default value operation
					operationOwner.t_prepare();
					String fullName = operationOwner.t_getFullName();
					
					return " = " + fullName + "::" + operation.t_getOperationName() + "()";
				}
			} else {
				return " = " + defaultValue.getName();
			}
		}
	}
	
	/**
	 * In case parameter type is a template (using <T> with T as a parameter for template, or could be defined by <? extends Object> or <? super Object>), generate the
	 * generic string include type and detail.
	 */
	public String t_getGeneric() {
		Boolean cPlusPlusTemplate = new Boolean((String)getFactory().getProperty().get("c-plus-plus-template"));
		if (!cPlusPlusTemplate.booleanValue()) return "";
		CPlusPlusTemplateTypeBindInfo tmp = (CPlusPlusTemplateTypeBindInfo)getTemplateTypeBindInfo();
		if (tmp != null) {
			return tmp.t_getBindedTypeName() + tmp.t_getDetails();
		} else {
			return "";
		}
	}
	
	/**
	 * Get lower first character parameter name.
	 */
	public String t_getLowerName() {
		return CPlusPlusUtilities.firstLower(t_getSimpleName());
	}
	
	/**
	 * Get parameter name.
	 */
	public String t_getParameterName() {
		String name = t_getSimpleName();
		if ("...".equals(name)) return "...";

		return CPlusPlusUtilities.addPrefix(name,
			(String)getFactory().getProperty().get("parameter-prefix"),
			new Boolean((String)getFactory().getProperty().get("force-first-parameter-character-to-lower-case")).booleanValue());
	}
	
	/**
	 * Get parameter name.
	 */
	public String t_getSimpleName() {
		String name = getName();
		
		// Delete attribute prefix
		String parameterPrefix = (String)getFactory().getProperty().get("attribute-prefix");
		name = CPlusPlusUtilities.removePrefix(name, parameterPrefix);
		
		return name;
	}
	
	/**
	 * Get type modifier.
	 */
	public String t_getTypeModifier() {
		String typeModifier = getTypeModifier();
		// An empty or null modifier becomes a single space. Otherwise a space is appended, e.g.
		// "&" gives "& ".
		if ("".equals(typeModifier) || CollectionUtil.isEmpty(typeModifier)) {
			typeModifier = " ";
		} else {
			typeModifier = typeModifier + " ";
		}
		
		// Check this type modifier contains an alphabetic character
		char[] chars = typeModifier.toCharArray();
		for (char c : chars) {
			// Modifiers with letters get a leading space as well, so "const&" becomes " const& "
			// and does not run into the type name.
			if (Character.isAlphabetic(c)) {
				typeModifier = " " + typeModifier;
				break;
			}
		}
		
		return typeModifier;
	}
	
	/**
	 * Get type name.
	 */
	public String t_getTypeName() {
		if ("...".equals(t_getSimpleName())) return "";
		// With templates enabled, the generic string holds the bound type, so the plain type name
		// is left empty to avoid writing it twice.
		if (!CollectionUtil.isEmpty(t_getGeneric())) return "";
		
		// Check type of parameter
		String typeName = "";
		ITemplateClass_TemplateDataType type = getType();
		if (type != null) {
			// If type is found, get name
			if (type instanceof CPlusPlusClass) {
				CPlusPlusClass cppc = (CPlusPlusClass)type;
				typeName = cppc.t_getFullName();
			} else {
				typeName = type.getName();
			}
		}
		// If type name is empty, get type from property
		if (CollectionUtil.isEmpty(typeName)) {
			typeName = (String)getFactory().getProperty().get("default-parameter-type");
			
			if (CollectionUtil.isEmpty(typeName)) {
				typeName = "";
			}
		}
		
		return typeName;
	}
	
	/**
	 * Get typePostModifier.
	 */
	public String t_getTypePostModifier() {
		String preModifier = t_getTypeModifier();
		// The modifier always ends with a space, so "[" as the last character cannot happen for a
		// non-empty modifier. Example: "*[10] " gives "[10] " as the post modifier.
		int index = preModifier.indexOf("[");
		
		// '[' is the last character of preModifier
		if (index == preModifier.length() - 1) {
			return "";
		// '[' is found
		} else if (index >= 0) {
			return preModifier.substring(index);
		// '[' is not found
		} else {
			return "";
		}
	}
	
	/**
	 * Get typePreModifier.
	 */
	public String t_getTypePreModifier() {
		if ("...".equals(t_getSimpleName())) return "";
		String preModifier = t_getTypeModifier();
		int index = preModifier.indexOf("[");
		String result = "";
		
		// '[' is the first character of preModifier
		if (index == 0) {
			result = " ";
		// '[' is found
		} else if (index > 0) {
			result = preModifier.substring(0, index) + " ";
		// '[' is not found
		} else {
			result = preModifier + " ";
		}
		
		// Collapses the doubled space made by adding " " to a modifier that already ends with a
		// space, e.g. " const " becomes " const ".
		return result.replace("  ", " ");
	}
	
	/**
	 * Get upper first character parameter name.
	 */
	public String t_getUpperName() {
		return CPlusPlusUtilities.firstUpper(t_getSimpleName());
	}
	
	public void t_prepare() {
		performForPrepare();
	}
}
