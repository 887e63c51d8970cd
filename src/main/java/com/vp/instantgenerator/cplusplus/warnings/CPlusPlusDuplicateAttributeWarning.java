/*
 * Describes an attribute that a C++ class ignored as a duplicate, keeping the owning class and the
 * dropped attribute. The base getMessage calls getWarningMessage, which joins two localized
 * phrases with both names in quotes.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import com.vp.instantgenerator.cplusplus.CPlusPlusAttribute;
import com.vp.instantgenerator.cplusplus.CPlusPlusClass;

import core.i18n.LocalizedMessageSource;

public class CPlusPlusDuplicateAttributeWarning extends CPlusPlusWarning {
	private CPlusPlusClass _parentClass;
	private CPlusPlusAttribute _attribute;

	public CPlusPlusDuplicateAttributeWarning(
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

	/**
	 * Both fields must be non-null by now, since getName is read from each. A class "Shape" with
	 * attribute "x" gives Class "Shape" ignore duplicate attribute "x", with the unquoted words
	 * localized.
	 */
	public String getWarningMessage() {
		return
			LocalizedMessageSource.getInstance().localize("Class") + " \"" +
			this.getParentClass().getName() + "\" " +
			LocalizedMessageSource.getInstance().localize("ignore duplicate attribute") + " \"" +
			this.getAttribute().getName() + "\"";
	}
}
