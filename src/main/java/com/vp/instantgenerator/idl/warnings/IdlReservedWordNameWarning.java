package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

/**
 * Warning for a template object whose name is a reserved word.
 */
public class IdlReservedWordNameWarning extends IdlWarning
{
	/** The object */
	private ITemplateObject _object;
	
	/**
	 * Instantiates a new IdlReservedWordNameWarning.
	 * 
	 * @param object A template object that is generated.
	 */
	public IdlReservedWordNameWarning(ITemplateObject object)
	{
		super();
		setObject(object);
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
	
	public String getWarningMessage()
	{
		ITemplateObject object = getObject();
		LocalizedMessageSource messages = LocalizedMessageSource.getInstance();
		// The object must be non-null, because its current name is read directly for the message.
		return messages.localize("Cannot use reserved word") + " \"" + object.getName() + "\" " + messages.localize("for name.");
	}
}
