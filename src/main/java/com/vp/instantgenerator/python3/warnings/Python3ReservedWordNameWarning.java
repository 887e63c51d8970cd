/*
 * Wraps a template object whose name is a reserved word and reports it as a translated warning
 * through the base getMessage.
 */
package com.vp.instantgenerator.python3.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class Python3ReservedWordNameWarning extends Python3Warning {
	private ITemplateObject _object;
	
	public Python3ReservedWordNameWarning(ITemplateObject object) {
		this.setObject(object);
	}
	
	protected void setObject(ITemplateObject object) {
		this._object = object;
	}
	
	public ITemplateObject getObject() {
		return this._object;
	}
	
	@Override
	public String getWarningMessage() {
		ITemplateObject object = this.getObject();
		LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
		// The name is read from the object when the message is built, so the object must be
		// non-null, e.g. Cannot use reserved word "class" for name.
		return messageSource.translate("Cannot use reserved word") + " \"" + object.getName() + "\" " + messageSource.translate("for name.");
	}
}
