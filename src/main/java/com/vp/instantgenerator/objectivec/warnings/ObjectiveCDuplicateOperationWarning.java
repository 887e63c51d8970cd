/*
 * Warning that a class ignores a duplicate operation. It holds the class and the operation, the
 * operation in the field named _attribute, and builds a localized message from both names when
 * asked.
 */
package com.vp.instantgenerator.objectivec.warnings;

import com.vp.instantgenerator.objectivec.ObjectiveCClass;
import com.vp.instantgenerator.objectivec.ObjectiveCOperation;

import core.i18n.LocalizedMessageSource;

public class ObjectiveCDuplicateOperationWarning extends ObjectiveCWarning {
	private ObjectiveCClass _parentClass;
	private ObjectiveCOperation _attribute;
	
	public ObjectiveCDuplicateOperationWarning (ObjectiveCClass parentClass, ObjectiveCOperation operation) {
		setParentClass(parentClass);
		setOperation(operation);
	}
	
	protected void setParentClass (ObjectiveCClass parentClass) {
		_parentClass = parentClass;
	}
	
	public ObjectiveCClass getParentClass () {
		return _parentClass;
	}
	
	protected void setOperation (ObjectiveCOperation attribute) {
		_attribute = attribute;
	}
	
	public ObjectiveCOperation getOperation () {
		return _attribute;
	}
	
	@Override
	public String getWarningMessage () {
		ObjectiveCClass parentClass = getParentClass();
		ObjectiveCOperation operation = getOperation();
		
		LocalizedMessageSource ls = LocalizedMessageSource.getInstance();
		// Example output: Class "Order" ignore duplicate operation "save"; the quoted parts are
		// the names read when the message is built, not at construction.
		String warnMessage = ls.getText("Class") + " \"" + parentClass.getName() + "\" " + ls.getText("ignore duplicate operation") + " \"" + operation.getName() + "\"";
		
		return warnMessage;
	}
}
