/*
 * Warning naming a class and one of its operations that was skipped as a duplicate. The
 * constructor stores both, and getWarningMessage joins their names with localized text.
 */
package com.vp.instantgenerator.delphi.warnings;

import com.vp.instantgenerator.delphi.DelphiClass;
import com.vp.instantgenerator.delphi.DelphiOperation;

import core.i18n.LocalizedMessageSource;

public class DelphiDuplicateOperationWarning extends DelphiWarning {
	
	private DelphiClass _parentClass;
	private DelphiOperation _attribute;
	
	public DelphiDuplicateOperationWarning(DelphiClass c, DelphiOperation o) {
	
		this.setParentClass(c);
		this.setOperation(o);
	}

	protected void setParentClass(DelphiClass c) {
		this._parentClass = c;
	}

	public DelphiClass getParentClass() {
		return _parentClass;
	}

	protected void setOperation(DelphiOperation attribute) {
		this._attribute = attribute;
	}

	public DelphiOperation getOperation() {
		return _attribute;
	}

	public String getWarningMessage() {
		
		// Both getters are dereferenced, so the class and the operation must be non-null. With
		// keys returned as is, class Order and operation Save give: Class "Order" ignore duplicate
		// operation "Save".
		return LocalizedMessageSource.getInstance().getMessage("Class") + " \"" + this.getParentClass().getName() + "\" " +
				LocalizedMessageSource.getInstance().getMessage("ignore duplicate operation") + " \"" + this.getOperation().getName() + "\"";
	}
}
