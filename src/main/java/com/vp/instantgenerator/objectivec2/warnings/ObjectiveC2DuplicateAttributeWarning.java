/*
 * A warning that a duplicate attribute of a class was skipped. It holds the owning class and the
 * skipped attribute, and turns both names into a localized message. The base class's getMessage
 * reads that message, so the text is rebuilt each time it is asked for.
 */
package com.vp.instantgenerator.objectivec2.warnings;

import com.vp.instantgenerator.objectivec2.ObjectiveC2Attribute;
import com.vp.instantgenerator.objectivec2.ObjectiveC2Class;

import core.i18n.LocalizedMessageSource;

public class ObjectiveC2DuplicateAttributeWarning extends ObjectiveC2Warning {
	
	private ObjectiveC2Class _parentClass;
	private ObjectiveC2Attribute _attribute;
	
	public ObjectiveC2DuplicateAttributeWarning(ObjectiveC2Class parentClass, ObjectiveC2Attribute attribute) {
		setParentClass(parentClass);
		setAttribute(attribute);
	}
	
	protected void setParentClass(ObjectiveC2Class parentClass) {
		_parentClass = parentClass;
	}

	public ObjectiveC2Class getParentClass() {
		return _parentClass;
	}
	
	protected void setAttribute(ObjectiveC2Attribute attribute) {
		_attribute = attribute;
	}
	
	public ObjectiveC2Attribute getAttribute() {
		return _attribute;
	}
	
	/**
	 * Both the class and the attribute must be set, since their names are read without a null
	 * check.
	 */
	public String getWarningMessage() {
		return LocalizedMessageSource.getInstance().getString("Class") + 
				" \"" + getParentClass().getName() + "\" " +
				LocalizedMessageSource.getInstance().getString("ignore duplicate attribute") + " \"" + 
				getAttribute().getName() + "\"";
	}
	
}
