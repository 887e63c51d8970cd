/*
 * Holds a template object together with the name it had before it was renamed for case-sensitive
 * naming, and builds a localized warning that quotes that earlier name.
 */
package com.vp.instantgenerator.actionscript.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ActionScriptCaseSensitiveNamingWarning extends ActionScriptWarning
{
	private ITemplateObject _object;
	private String _originalName;

	public ActionScriptCaseSensitiveNamingWarning(ITemplateObject object,String originalName)
	{
		setObject(object);
		setOriginalName(originalName);
    }

	protected void setObject(ITemplateObject object)
	{
		_object = object;
    }

	public ITemplateObject getObject()
	{
		return _object;
    }

	protected void setOriginalName(String originalName)
	{
		_originalName = originalName;
    }

	public String getOriginalName()
	{
		return _originalName;
	}

	@Override
	protected String getWarningMessage()
	{
		String originalName = getOriginalName();

		LocalizedMessageSource msrc =  LocalizedMessageSource.getInstance();
		// The text is two localized fragments with the earlier name in quotes between them. For an
		// earlier name "Foo", the result is the "Auto rename" fragment, then "Foo" in quotes, then
		// the "because of case sensitive naming." fragment. The renamed object itself does not
		// appear in the message.
		return msrc.getMessage("Auto rename") + " \"" + originalName + "\" "
		+ msrc.getMessage("because of case sensitive naming.");
	}

}
