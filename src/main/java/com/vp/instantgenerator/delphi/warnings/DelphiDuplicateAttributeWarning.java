/*
 * Warning naming a class and one of its attributes that was skipped as a duplicate. The
 * constructor stores both, and getWarningMessage joins their names with localized text.
 */
package com.vp.instantgenerator.delphi.warnings;

import com.vp.instantgenerator.delphi.DelphiAttribute;
import com.vp.instantgenerator.delphi.DelphiClass;

import core.i18n.LocalizedMessageSource;

public class DelphiDuplicateAttributeWarning extends DelphiWarning {
	
	private DelphiClass _parentClass;
	private DelphiAttribute _attribute;
	
	public DelphiDuplicateAttributeWarning(DelphiClass c, DelphiAttribute a) {
	
		this.setParentClass(c);
		this.setAttribute(a);
	}

	protected void setParentClass(DelphiClass c) {
		this._parentClass = c;
	}

	public DelphiClass getParentClass() {
		return _parentClass;
	}

	protected void setAttribute(DelphiAttribute attribute) {
		this._attribute = attribute;
	}

	public DelphiAttribute getAttribute() {
		return _attribute;
	}

	public String getWarningMessage() {
		
		// Both getters are dereferenced, so the class and the attribute must be non-null. With
		// keys returned as is, class Order and attribute id give: Class "Order" ignore duplicate
		// attribute "id".
		return LocalizedMessageSource.getInstance().getMessage("Class") + " \"" + this.getParentClass().getName() + "\" " +
				LocalizedMessageSource.getInstance().getMessage("ignore duplicate attribute") + " \"" + this.getAttribute().getName() + "\"";
	}
}
