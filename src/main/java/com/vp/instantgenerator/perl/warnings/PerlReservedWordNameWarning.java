/*
 * Reports that an object's name is a reserved word. The constructor stores only the object, and
 * getWarningMessage reads its current name when building the localized message, so the quoted text
 * follows any later rename.
 */
package com.vp.instantgenerator.perl.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PerlReservedWordNameWarning extends PerlWarning
{
	private ITemplateObject _object;
	
	public PerlReservedWordNameWarning(ITemplateObject toObject)
	{
		setObject(toObject);
	}
	
	protected void setObject(ITemplateObject toObject)
	{
		_object = toObject;
	}
	
	public ITemplateObject getObject()
	{
		return _object;
	}
	
	public String getWarningMessage()
	{
		ITemplateObject obj = getObject();
		LocalizedMessageSource bundle = LocalizedMessageSource.getInstance();
		return bundle.getText("Cannot use reserved word") + " \"" + obj.getName() + "\" " + bundle.getText("for name.");
	}
}
