package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

/**
 * Warning for a template object that was renamed automatically because of case sensitive naming.
 * The message shows the name the object had before the rename.
 */
public class IdlCaseSensitiveNamingWarning extends IdlWarning
{
	/** The object */
	private ITemplateObject _object;
	
	/** The original name of the object */
	private String _originalName;
	
	/**
	 * Instantiates a new IdlCaseSensitiveNamingWarning.
	 * 
	 * @param object A template object that is generated.
	 * @param originalName The original name of the object.
	 */
	public IdlCaseSensitiveNamingWarning(ITemplateObject object, String originalName)
	{
		super();
		setObject(object);
		setOriginalName(originalName);
	}
	
	/**
	 * Sets a template object associated with this warning.
	 * @param object A template object.
	 */
	protected void setObject(ITemplateObject object)
	{
		_object = object;
	}
	
	/**
	 * Gets a template object associated with this warning.
	 * @return A template object.
	 */
	public ITemplateObject getObject()
	{
		return _object;
	}
	
	/**
	 * Sets original naming of the object.
	 * @param originalName An original naming.
	 */
	protected void setOriginalName(String originalName)
	{
		_originalName = originalName;
	}
	
	/**
	 * Gets the original name of the object.
	 * @return A raw name. 
	 */
	public String getOriginalName()
	{
		return _originalName;
	}

	/**
	 * The message embeds the original name, not the object's current name, so the user can tell
	 * which source element was renamed.
	 */
	protected String getWarningMessage()
	{
		String originalName = getOriginalName();
		LocalizedMessageSource messages = LocalizedMessageSource.getInstance();
		// A null original name appears in the message as the text "null".
		return messages.localize("Auto rename") + " \"" + originalName + "\" " + messages.localize("because of case sensitive naming.");
	}
}
