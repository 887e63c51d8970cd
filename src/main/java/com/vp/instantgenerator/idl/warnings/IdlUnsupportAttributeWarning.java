package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.idl.IdlAttribute;
import com.vp.instantgenerator.idl.IdlClass;

import core.i18n.LocalizedMessageSource;

/**
 * A warning class used to contain unsupported attribute warning.
 */
public class IdlUnsupportAttributeWarning extends IdlWarning
{
	/** The class containing the attribute to report */
	private IdlClass _parentClass;
	
	/** The attribute to report */
	private IdlAttribute _attribute;
	
	/**
	 * Instantiates a new IdlUnsupportAttributeWarning.
	 * 
	 * @param ic An IDL class that contains an attribute.
	 * @param attribute The unsupported attribute to report.
	 */
	public IdlUnsupportAttributeWarning(IdlClass ic, IdlAttribute attribute)
	{
		super();
		setParentClass(ic);
		setAttribute(attribute);
	}
	
	/**
	 * Sets the class that contains the attribute to report.
	 * 
	 * @param ic An IDL class.
	 */
	protected void setParentClass(IdlClass ic)
	{
		_parentClass = ic;
	}
	
	/**
	 * Gets the class that contains the attribute to report.
	 * 
	 * @return An IDL class.
	 */
	public IdlClass getParentClass()
	{
		return _parentClass;
	}
	
	/**
	 * Sets the attribute to report. 
	 * 
	 * @param attribute The unsupported attribute to report.
	 */
	protected void setAttribute(IdlAttribute attribute)
	{
		_attribute = attribute;
	}
	
	/**
	 * Gets the unsupported attribute. 
	 * 
	 * @return The unsupported attribute to report.
	 */
	public IdlAttribute getAttribute()
	{
		return _attribute;
	}
	
	/**
	 * Builds a message of the form Class "A" not supported attribute "b". Both the parent class
	 * and the attribute must be non-null, or a NullPointerException is thrown.
	 */
	public String getWarningMessage()
	{
		return LocalizedMessageSource.getInstance().localize("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().localize("not supported attribute") + " \"" + getAttribute().getName() + "\"";
	}
}
