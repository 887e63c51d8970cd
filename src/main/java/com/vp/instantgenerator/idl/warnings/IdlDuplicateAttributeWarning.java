package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.idl.IdlAttribute;
import com.vp.instantgenerator.idl.IdlClass;

import core.i18n.LocalizedMessageSource;

/**
 * A warning class used to contain duplicated attribute warning.
 */
public class IdlDuplicateAttributeWarning extends IdlWarning
{
	/** The class containing the attribute to report */
	private IdlClass _parentClass;
	
	/** The attribute to report */
	private IdlAttribute _attribute;
	
	/**
	 * Instantiates a new IdlDuplicateAttributeWarning.
	 * 
	 * @param ic An IDL class that contains an attribute.
	 * @param attribute The duplicated attribute to report.
	 */
	public IdlDuplicateAttributeWarning(IdlClass ic, IdlAttribute attribute)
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
	 * @param attribute The duplicated attribute to report.
	 */
	protected void setAttribute(IdlAttribute attribute)
	{
		_attribute = attribute;
	}
	
	/**
	 * Gets the duplicated attribute. 
	 * 
	 * @return The duplicated attribute to report.
	 */
	public IdlAttribute getAttribute()
	{
		return _attribute;
	}
	
	/**
	 * Builds a message of the form Class "A" ignore duplicate attribute "b". Both the parent class
	 * and the attribute must be non-null here, or a NullPointerException is thrown.
	 */
	public String getWarningMessage()
	{
		// Only the fixed phrases are localized; the class and attribute names are inserted as they
		// are, between quotes.
		return LocalizedMessageSource.getInstance().localize("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().localize("ignore duplicate attribute") + " \"" + getAttribute().getName() + "\"";
	}
}
