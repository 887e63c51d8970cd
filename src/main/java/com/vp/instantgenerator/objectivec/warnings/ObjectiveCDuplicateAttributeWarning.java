/*
 * Warning that a class ignores a duplicate attribute. It keeps the class and the attribute, and
 * builds its localized message from both names through the getters when asked, so both must be set
 * and non-null by then.
 */
package com.vp.instantgenerator.objectivec.warnings;

import com.vp.instantgenerator.objectivec.ObjectiveCAttribute;
import com.vp.instantgenerator.objectivec.ObjectiveCClass;

import core.i18n.LocalizedMessageSource;

public class ObjectiveCDuplicateAttributeWarning extends ObjectiveCWarning {
	private ObjectiveCClass _parentClass;
	private ObjectiveCAttribute _attribute;
	
	public ObjectiveCDuplicateAttributeWarning (ObjectiveCClass parentClass, ObjectiveCAttribute attribute) {
		setParentClass(parentClass);
		setAttribute(attribute);
	}
	
	protected void setParentClass (ObjectiveCClass parentClass) {
		_parentClass = parentClass;
	}
	
	public ObjectiveCClass getParentClass () {
		return _parentClass;
	}
	
	protected void setAttribute (ObjectiveCAttribute attribute) {
		_attribute = attribute;
	}
	
	public ObjectiveCAttribute getAttribute () {
		return _attribute;
	}
	
	@Override
	public String getWarningMessage () {
		ObjectiveCClass parentClass = getParentClass();
		ObjectiveCAttribute attribute = getAttribute();
		
		LocalizedMessageSource ls = LocalizedMessageSource.getInstance();
		// Reads like Class "Order" ignore duplicate attribute "id", with each fixed fragment
		// looked up for the current locale.
		String warnMessage = ls.getText("Class") + " \"" + parentClass.getName() + "\" " + ls.getText("ignore duplicate attribute") + " \"" + attribute.getName() + "\"";
		
		return warnMessage;
	}
}
