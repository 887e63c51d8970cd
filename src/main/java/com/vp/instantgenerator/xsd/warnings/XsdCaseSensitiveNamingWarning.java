/*
 * Warning that stores a template object together with the name it had before an automatic rename.
 * It builds its message from translated phrases placed around that original name in quotes.
 */
package com.vp.instantgenerator.xsd.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class XsdCaseSensitiveNamingWarning extends XsdWarning
{
	private ITemplateObject _object;
	private String _originalName;

	public XsdCaseSensitiveNamingWarning(ITemplateObject object, String originalName)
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
		LocalizedMessageSource localizer = LocalizedMessageSource.getInstance();
		// Only the original name goes into the message, and the stored object is not used here.
		// Example: an original name Foo gives the translated "Auto rename" phrase, then "Foo" in
		// quotes, then the translated case-sensitivity phrase.
		return localizer.translate("Auto rename") + " \"" + originalName 
				+ "\" " + localizer.translate("because of case sensitive naming.");
	}
	

}
