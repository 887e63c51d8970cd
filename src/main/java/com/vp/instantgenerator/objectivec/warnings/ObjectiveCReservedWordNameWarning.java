/*
 * Warning that a template object's name is a reserved word; the message quotes the object's name,
 * read when the message is built, between two localized fragments.
 */
package com.vp.instantgenerator.objectivec.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ObjectiveCReservedWordNameWarning extends ObjectiveCWarning {
	private ITemplateObject _object;
	
	public ObjectiveCReservedWordNameWarning (ITemplateObject object) {
		setObject(object);
	}
	
	protected void setObject (ITemplateObject object) {
		_object = object;
	}
	
	public ITemplateObject getObject () {
		return _object;
	}
	
	@Override
	public String getWarningMessage () {
		ITemplateObject object = getObject();
		LocalizedMessageSource ls = LocalizedMessageSource.getInstance();
		// E.g. Cannot use reserved word "id" for name.
		String warnMessage = ls.getText("Cannot use reserved word") + " \"" + object.getName() + "\" " + ls.getText("for name.");
		
		return warnMessage;
	}
}
