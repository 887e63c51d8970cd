/*
 * Warning that records a class and an attribute that was skipped as a duplicate, and builds a
 * localized message naming both.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.java.JavaAttribute;
import com.vp.instantgenerator.java.JavaClass;

import core.i18n.LocalizedMessageSource;

public class JavaDuplicateAttributeWarning extends JavaWarning {
	private JavaClass _parentClass;
	private JavaAttribute _attribute;
	
	public JavaDuplicateAttributeWarning(JavaClass parentClass, JavaAttribute attribute) {
		setParentClass(parentClass);
		setAttribute(attribute);
	}

	protected void setParentClass(JavaClass parentClass) {
		_parentClass = parentClass;
	}
	
	public JavaClass getParentClass() {
		return _parentClass;
	}
	
	protected void setAttribute(JavaAttribute attribute) {
		_attribute = attribute;
	}
	
	public JavaAttribute getAttribute() {
		return _attribute;
	}
	
	@Override
	public String getWarningMessage() {
		// Both the parent class and the attribute must be non-null; for class Order and attribute
		// id the text reads the translated "Class", "Order" quoted, the translated phrase, then
		// "id" quoted.
		return LocalizedMessageSource.getInstance().translate("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("ignore duplicate attribute") + " \"" + getAttribute().getName() + "\"";
	}
	
}
