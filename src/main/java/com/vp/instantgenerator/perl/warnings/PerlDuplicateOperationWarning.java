/*
 * Reports that a class ignored a duplicate operation. The constructor records the owning class and
 * the operation. getWarningMessage quotes both names between localized phrases and reads the names
 * only when the message is built.
 */
package com.vp.instantgenerator.perl.warnings;

import com.vp.instantgenerator.perl.PerlClass;
import com.vp.instantgenerator.perl.PerlOperation;

import core.i18n.LocalizedMessageSource;

public class PerlDuplicateOperationWarning extends PerlWarning
{
	private PerlClass _parentClass;
	/**
	 * Holds the operation, and only setOperation and getOperation read or write it.
	 */
	private PerlOperation _attribute;
	
	public PerlDuplicateOperationWarning(PerlClass toParentClass, PerlOperation toOperation)
	{
		setParentClass(toParentClass);
		setOperation(toOperation);
	}

	protected void setParentClass(PerlClass toParentClass)
	{
		_parentClass = toParentClass;
	}
	
	public PerlClass getParentClass()
	{
		return _parentClass;
	}
	
	protected void setOperation(PerlOperation toOperation)
	{
		_attribute = toOperation;
	}
	
	public PerlOperation getOperation()
	{
		return _attribute;
	}
	
	public String getWarningMessage()
	{
		return LocalizedMessageSource.getInstance().getText("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().getText("ignore duplicate operation") + " \"" + getOperation().getName() + "\"";
	}
}
