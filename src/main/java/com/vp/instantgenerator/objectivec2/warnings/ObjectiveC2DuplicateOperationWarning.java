/*
 * A warning that a duplicate operation of a class was skipped. The operation is stored in the
 * field named _attribute, and both the owning class's and the operation's names go into a
 * localized message.
 */
package com.vp.instantgenerator.objectivec2.warnings;

import com.vp.instantgenerator.objectivec2.ObjectiveC2Class;
import com.vp.instantgenerator.objectivec2.ObjectiveC2Operation;

import core.i18n.LocalizedMessageSource;

public class ObjectiveC2DuplicateOperationWarning extends ObjectiveC2Warning {
	
	private ObjectiveC2Class _parentClass;
	private ObjectiveC2Operation _attribute;
	
	public ObjectiveC2DuplicateOperationWarning(ObjectiveC2Class parentClass, ObjectiveC2Operation operation) {
		setParentClass(parentClass);
		setOperation(operation);
	}
	
	protected void setParentClass(ObjectiveC2Class parentClass) {
		_parentClass = parentClass;
	}

	public ObjectiveC2Class getParentClass() {
		return _parentClass;
	}
	
	protected void setOperation(ObjectiveC2Operation operation) {
		_attribute = operation;
	}
	
	public ObjectiveC2Operation getOperation() {
		return _attribute;
	}
	
	/**
	 * For class "Order" and operation "save" this gives the localized "Class", then "\"Order\"",
	 * the localized "ignore duplicate operation", then "\"save\"". The class and the operation
	 * must both be set.
	 */
	public String getWarningMessage() {
		return LocalizedMessageSource.getInstance().getString("Class") + 
				" \"" + getParentClass().getName() + "\" " +
				LocalizedMessageSource.getInstance().getString("ignore duplicate operation") + " \"" + 
				getOperation().getName() + "\"";
	}
	
}
