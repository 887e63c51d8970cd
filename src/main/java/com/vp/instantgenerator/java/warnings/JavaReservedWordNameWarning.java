/*
 * Warning that records a template object whose name is a reserved word, and builds a localized
 * message quoting that name.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class JavaReservedWordNameWarning extends JavaWarning {
	private ITemplateObject _object;
	
	public JavaReservedWordNameWarning(ITemplateObject object) {
		setObject(object);
	}

	protected void setObject(ITemplateObject object) {
		_object = object;
	}
	
	public ITemplateObject getObject() {
		return _object;
	}
	
	@Override
	public String getWarningMessage() {
		ITemplateObject object = getObject();
		LocalizedMessageSource lms = LocalizedMessageSource.getInstance();
		// The name is read from the object when the message is built, so it shows the object's
		// name at that moment.
		String message = lms.translate("Cannot use reserved word") + " \"" + object.getName() + "\" " + lms.translate("for name.");
		return message;
	}
	
}
