/*
 * Wraps a template object whose name is a reserved word, and builds a localized warning that
 * quotes that name between two localized fragments.
 */
package com.vp.instantgenerator.actionscript.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ActionScriptReservedWordNameWarning extends ActionScriptWarning
{
	private ITemplateObject _object;

	public ActionScriptReservedWordNameWarning(ITemplateObject object)
	{
		setObject(object);
    }

	protected void setObject(ITemplateObject object)
	{
		_object = object;
    }

	public ITemplateObject getObject()
	{
		return _object;
    }

	@Override
	public String getWarningMessage()
	{
		ITemplateObject object = getObject();

		LocalizedMessageSource msrc =  LocalizedMessageSource.getInstance();
		// The name is read from the object when the message is built, not when the warning is
		// made. A later rename therefore shows up in the text.
		return msrc.getMessage("Cannot use reserved word") + " \"" + object.getName() + "\" "
		+ msrc.getMessage("for name.");
	}

}
