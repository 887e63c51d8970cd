/*
 * Warning that records an interface and a non-public attribute that was skipped, and builds a
 * localized message naming both.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.java.JavaAttribute;
import com.vp.instantgenerator.java.JavaClass;

import core.i18n.LocalizedMessageSource;

public class JavaInterfaceNonPublicAttributeWarning extends JavaWarning {
	private JavaClass _parentClass;
	private JavaAttribute _attribute;
	
	public JavaInterfaceNonPublicAttributeWarning(JavaClass parentClass, JavaAttribute attribute) {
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
		// Both references must be non-null; names are read when the message is built, not when the
		// warning is created.
		return LocalizedMessageSource.getInstance().translate("Interface") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("ignore non-public attribute") + " \"" + getAttribute().getName() + "\"";
	}
	
}
