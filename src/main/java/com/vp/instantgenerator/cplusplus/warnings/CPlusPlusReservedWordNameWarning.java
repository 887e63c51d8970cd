/*
 * Reports a C++ generation object whose name is a reserved word. Only the object is stored; the
 * text is assembled when the message is requested.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class CPlusPlusReservedWordNameWarning extends CPlusPlusWarning {

	private ITemplateObject _object;
	
	public CPlusPlusReservedWordNameWarning(ITemplateObject object) {
		this.setObject(object);
	}
	
	protected void setObject(ITemplateObject object) {
		_object = object;
	}
	
	public ITemplateObject getObject() {
		return _object;
	}
	
	public String getWarningMessage() {
		ITemplateObject object = this.getObject();
		LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
		// The object must be non-null here. Its name is read at message time, so a later rename
		// changes the text.
		return messageSource.localize("Cannot use reserved word") + " \"" + object.getName() + "\" " + messageSource.localize("for name.");
	}
}
