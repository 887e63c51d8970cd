/*
 * Warning for an object whose name is a reserved word. The message quotes the object's current
 * name between two localized phrases.
 */
package com.vp.instantgenerator.delphi.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class DelphiReservedWordNameWarning extends DelphiWarning {
	
	private ITemplateObject _object;
	
	public DelphiReservedWordNameWarning(ITemplateObject object) {
		
		this.setObject(object);
	}

	protected void setObject(ITemplateObject object) {
		this._object = object;
	}

	public ITemplateObject getObject() {
		return _object;
	}

	public String getWarningMessage() {
		
		final ITemplateObject object = this.getObject();
		final LocalizedMessageSource messages = LocalizedMessageSource.getInstance();
		
		// With keys returned as is, an object named begin gives: Cannot use reserved word "begin"
		// for name.
		return messages.getMessage("Cannot use reserved word") + " \"" + object.getName() + "\" " 
				+ messages.getMessage("for name.");
	}
}
