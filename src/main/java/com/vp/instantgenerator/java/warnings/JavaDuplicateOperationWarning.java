/*
 * Warning that records a class and an operation that was skipped as a duplicate, and builds a
 * localized message naming both.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.java.JavaClass;
import com.vp.instantgenerator.java.JavaOperation;

import core.i18n.LocalizedMessageSource;

public class JavaDuplicateOperationWarning extends JavaWarning {
	private JavaClass _parentClass;
	/**
	 * Despite its name this field holds the operation, set through setOperation and read through
	 * getOperation.
	 */
	private JavaOperation _attribute;
	
	public JavaDuplicateOperationWarning(JavaClass parentClass, JavaOperation operation) {
		setParentClass(parentClass);
		setOperation(operation);
	}

	protected void setParentClass(JavaClass parentClass) {
		_parentClass = parentClass;
	}
	
	public JavaClass getParentClass() {
		return _parentClass;
	}
	
	protected void setOperation(JavaOperation operation) {
		_attribute = operation;
	}
	
	public JavaOperation getOperation() {
		return _attribute;
	}
	
	@Override
	public String getWarningMessage() {
		// Needs a non-null parent class and operation; each name is quoted between the translated
		// phrases.
		return LocalizedMessageSource.getInstance().translate("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("ignore duplicate operation") + " \"" + getOperation().getName() + "\"";
	}
	
}
