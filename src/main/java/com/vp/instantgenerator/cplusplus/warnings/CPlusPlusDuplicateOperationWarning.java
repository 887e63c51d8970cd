/*
 * Describes an operation that a C++ class ignored as a duplicate, keeping the owning class and the
 * dropped operation. The base getMessage calls getWarningMessage, which joins two localized
 * phrases with both names in quotes.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import com.vp.instantgenerator.cplusplus.CPlusPlusClass;
import com.vp.instantgenerator.cplusplus.CPlusPlusOperation;

import core.i18n.LocalizedMessageSource;

public class CPlusPlusDuplicateOperationWarning extends CPlusPlusWarning {
	private CPlusPlusClass _parentClass;
	private CPlusPlusOperation _attribute;

	public CPlusPlusDuplicateOperationWarning(
			CPlusPlusClass parentClass,
			CPlusPlusOperation attribute) {
		super();
		this.setParentClass(parentClass);
		this.setOperation(attribute);
	}
	
	protected void setParentClass(CPlusPlusClass parentClass) {
		_parentClass = parentClass;
	}
	
	public CPlusPlusClass getParentClass() {
		return _parentClass;
	}
	
	protected void setOperation(CPlusPlusOperation attribute) {
		_attribute = attribute;
	}
	
	public CPlusPlusOperation getOperation() {
		return _attribute;
	}

	/**
	 * Both fields must be non-null by now, since getName is read from each. A class "Shape" with
	 * operation "draw" gives Class "Shape" ignore duplicate operation "draw", with the unquoted
	 * words localized.
	 */
	public String getWarningMessage() {
		return
			LocalizedMessageSource.getInstance().localize("Class") + " \"" +
			this.getParentClass().getName() + "\" " +
			LocalizedMessageSource.getInstance().localize("ignore duplicate operation") + " \"" +
			this.getOperation().getName() + "\"";
	}
}
