/*
 * A warning that a template object's name is a reserved word; it keeps the object and quotes its
 * current name between two localized phrases.
 */
package com.vp.instantgenerator.objectivec2.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ObjectiveC2ReservedWordNameWarning extends ObjectiveC2Warning {
	
	private ITemplateObject _object;
	
	public ObjectiveC2ReservedWordNameWarning(ITemplateObject object) {
		setObject(object);
	}
	
	protected void setObject(ITemplateObject object) {
		_object = object;
	}

	public ITemplateObject getObject() {
		return _object;
	}
	
	public String getWarningMessage() {
		ITemplateObject object = getObject();
		LocalizedMessageSource lms = LocalizedMessageSource.getInstance();
		// The object must be set, since its name is read without a null check.
		return lms.getString("Cannot use reserved word") + " \"" + object.getName() + "\" " + lms.getString("for name.");
	}
}
