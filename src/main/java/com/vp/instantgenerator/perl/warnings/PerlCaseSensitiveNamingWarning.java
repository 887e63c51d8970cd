/*
 * Reports that an object was renamed automatically because of case-sensitive naming. The
 * constructor records the object and the name it had before renaming. getWarningMessage quotes
 * that earlier name between two localized phrases, and PerlWarning.getMessage returns the result
 * as the warning text.
 */
package com.vp.instantgenerator.perl.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class PerlCaseSensitiveNamingWarning extends PerlWarning
{
	private ITemplateObject _object;
	private String _originalName;
	
	public PerlCaseSensitiveNamingWarning(ITemplateObject toObject, String originalName)
	{
		setObject(toObject);
		setOriginalName(originalName);
	}
	
	protected void setObject(ITemplateObject toObject)
	{
		_object = toObject;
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
	
	protected String getWarningMessage()
	{
		String originalName = getOriginalName();
		LocalizedMessageSource bundle = LocalizedMessageSource.getInstance();
		return bundle.getText("Auto rename") + " \"" + originalName + "\" " + bundle.getText("because of case sensitive naming.");
	}
}
