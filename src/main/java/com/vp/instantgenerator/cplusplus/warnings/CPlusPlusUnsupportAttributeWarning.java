/*
 * Reports an attribute that a C++ class cannot hold, keeping the owning class and the attribute.
 * getWarningMessage, reached through the base getMessage, picks one of two localized templates
 * whose {0} and {1} slots take the class name and the attribute name.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import com.vp.instantgenerator.cplusplus.CPlusPlusAttribute;
import com.vp.instantgenerator.cplusplus.CPlusPlusClass;
import com.vp.instantgenerator.cplusplus.CPlusPlusEnum;

import core.i18n.LocalizedMessageSource;

public class CPlusPlusUnsupportAttributeWarning extends CPlusPlusWarning {
	private CPlusPlusClass _parentClass;
	private CPlusPlusAttribute _attribute;

	public CPlusPlusUnsupportAttributeWarning(
			CPlusPlusClass parentClass,
			CPlusPlusAttribute attribute) {
		super();
		this.setParentClass(parentClass);
		this.setAttribute(attribute);
	}
	
	protected void setParentClass(CPlusPlusClass parentClass) {
		_parentClass = parentClass;
	}
	
	public CPlusPlusClass getParentClass() {
		return _parentClass;
	}
	
	protected void setAttribute(CPlusPlusAttribute attribute) {
		_attribute = attribute;
	}
	
	public CPlusPlusAttribute getAttribute() {
		return _attribute;
	}

	public String getWarningMessage() {
		String warning;
		// Any CPlusPlusEnum, including its subclasses, gets the enumeration text, which tells the
		// user to mark constants with the <<Constant>> stereotype. Every other class gets the
		// generic template.
		if (this.getParentClass() instanceof CPlusPlusEnum) {
			warning = LocalizedMessageSource.getInstance().localize(
					"Enumeration class \"{0}\" does not support non-constant attribute \"{1}\". " +
					"Specify a constant with <<Constant>> stereotype.",
					new String[]{
							this.getParentClass().getName(),
							this.getAttribute().getName()});
		} else {
			// For class "Shape" and attribute "x" this yields Class "Shape" not supported
			// attribute "x", if the template localizes unchanged. Both fields must be non-null,
			// since getName is read from each.
			warning = LocalizedMessageSource.getInstance().localize(
					"Class \"{0}\" not supported attribute \"{1}\"", new String[]{
							this.getParentClass().getName(),
							this.getAttribute().getName()});
		}
		return warning;
	}
}
