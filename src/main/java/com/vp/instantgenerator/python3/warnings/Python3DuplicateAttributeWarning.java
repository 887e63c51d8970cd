/*
 * Records a class and an attribute that was ignored as a duplicate in it, and turns them into one
 * translated warning line that the base getMessage returns.
 */
package com.vp.instantgenerator.python3.warnings;

import com.vp.instantgenerator.python3.Python3Attribute;
import com.vp.instantgenerator.python3.Python3Class;

import core.i18n.LocalizedMessageSource;

public class Python3DuplicateAttributeWarning extends Python3Warning {
	private Python3Class _parentClass;
	private Python3Attribute _attribute;
	
	public Python3DuplicateAttributeWarning(Python3Class parentClass, Python3Attribute attribute) {
		this.setParentClass(parentClass);
		this.setAttribute(attribute);
	}
	
	protected void setParentClass(Python3Class parentClass) {
		this._parentClass = parentClass;
	}
	
	public Python3Class getParentClass() {
		return this._parentClass;
	}
	
	protected void setAttribute(Python3Attribute attribute) {
		this._attribute = attribute;
	}
	
	public Python3Attribute getAttribute() {
		return this._attribute;
	}
	
	@Override
	public String getWarningMessage() {
		// Overrides the protected base method as public. Both the parent class and the attribute
		// must be set, since both names are read here, e.g. Class "Order" ignore duplicate
		// attribute "id".
		return LocalizedMessageSource.getInstance().translate("Class") + " \"" + this.getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("ignore duplicate attribute") + " \"" + this.getAttribute().getName() + "\"";
	}
}
