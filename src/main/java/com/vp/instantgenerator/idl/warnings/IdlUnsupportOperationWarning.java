package com.vp.instantgenerator.idl.warnings;

import com.vp.instantgenerator.idl.IdlClass;
import com.vp.instantgenerator.idl.IdlOperation;

import core.i18n.LocalizedMessageSource;

/**
 * A warning class used to contain unsupported operation warning.
 */
public class IdlUnsupportOperationWarning extends IdlWarning
{
	/** The class containing the operation to report */
	private IdlClass _parentClass;
	
	/** The operation to report */
	private IdlOperation _attribute;
	
	/**
	 * Instantiates a new IdlUnsupportOperationWarning.
	 * 
	 * @param ic An IDL class that contains an operation.
	 * @param operation The unsupported operation to report.
	 */
	public IdlUnsupportOperationWarning(IdlClass ic, IdlOperation operation)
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
	 * @param operation The unsupported operation to report.
	 */
	protected void setOperation(IdlOperation operation)
	{
		_attribute = operation;
	}
	
	/**
	 * Gets the unsupported operation. 
	 * 
	 * @return The unsupported operation to report.
	 */
	public IdlOperation getOperation()
	{
		return _attribute;
	}
	
	/**
	 * Builds a message of the form Class "A" not supported operation "b". Both the parent class
	 * and the operation must be non-null, or a NullPointerException is thrown.
	 */
	public String getWarningMessage()
	{
		return LocalizedMessageSource.getInstance().localize("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().localize("not supported operation") + " \"" + getOperation().getName() + "\"";
	}
}
