/*
 * Records a class and an operation that was ignored as a duplicate in it, and turns them into one
 * translated warning line that the base getMessage returns.
 */
package com.vp.instantgenerator.python3.warnings;

import com.vp.instantgenerator.python3.Python3Class;
import com.vp.instantgenerator.python3.Python3Operation;

import core.i18n.LocalizedMessageSource;

public class Python3DuplicateOperationWarning extends Python3Warning {
	private Python3Class _parentClass;
	/**
	 * Despite its name, this holds the operation given through setOperation and read back by
	 * getOperation.
	 */
	private Python3Operation _attribute;
	
	public Python3DuplicateOperationWarning(Python3Class parentClass, Python3Operation operation) {
		this.setParentClass(parentClass);
		this.setOperation(operation);
	}
	
	protected void setParentClass(Python3Class parentClass) {
		this._parentClass = parentClass;
	}
	
	public Python3Class getParentClass() {
		return this._parentClass;
	}
	
	protected void setOperation(Python3Operation operation) {
		this._attribute = operation;
	}
	
	public Python3Operation getOperation() {
		return this._attribute;
	}
	
	@Override
	public String getWarningMessage() {
		// Public, like the attribute variant. The parent class and the operation must both be set
		// because both names are read, e.g. Class "Order" ignore duplicate operation "save".
		return LocalizedMessageSource.getInstance().translate("Class") + " \"" + this.getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("ignore duplicate operation") + " \"" + this.getOperation().getName() + "\"";
	}
}
