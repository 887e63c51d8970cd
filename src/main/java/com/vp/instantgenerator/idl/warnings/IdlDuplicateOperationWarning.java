package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.idl.IdlClass;
import com.vp.instantgenerator.idl.IdlOperation;

import core.i18n.LocalizedMessageSource;

/**
 * A warning class used to contain duplicated operation warning.
 */
public class IdlDuplicateOperationWarning extends IdlWarning
{
	/** The class containing the operation to report */
	private IdlClass _parentClass;
	
	/** The operation to report */
	private IdlOperation _attribute;
	
	/**
	 * Instantiates a new IdlDuplicateOperationWarning.
	 * 
	 * @param ic An IDL class that contains an operation.
	 * @param operation The duplicated operation to report.
	 */
	public IdlDuplicateOperationWarning(IdlClass ic, IdlOperation operation)
	{
		super();
		setParentClass(ic);
		setOperation(operation);
	}
	
	/**
	 * Sets the class that contains the operation to report.
	 * 
	 * @param ic An IDL class.
	 */
	protected void setParentClass(IdlClass ic)
	{
		_parentClass = ic;
	}
	
	/**
	 * Gets the class that contains the operation to report.
	 * 
	 * @return An IDL class.
	 */
	public IdlClass getParentClass()
	{
		return _parentClass;
	}
	
	/**
	 * Sets the operation to report. 
	 * 
	 * @param operation The duplicated operation to report.
	 */
	protected void setOperation(IdlOperation operation)
	{
		_attribute = operation;
	}
	
	/**
	 * Gets the duplicated operation. 
	 * 
	 * @return The duplicated operation to report.
	 */
	public IdlOperation getOperation()
	{
		return _attribute;
	}
	
	/**
	 * Builds a message of the form Class "A" ignore duplicate operation "b". Both the parent class
	 * and the operation must be non-null, or a NullPointerException is thrown.
	 */
	public String getWarningMessage()
	{
		// Only the fixed phrases are localized; the class and operation names are inserted as they
		// are, between quotes.
		return LocalizedMessageSource.getInstance().localize("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().localize("ignore duplicate operation") + " \"" + getOperation().getName() + "\"";
	}
}
