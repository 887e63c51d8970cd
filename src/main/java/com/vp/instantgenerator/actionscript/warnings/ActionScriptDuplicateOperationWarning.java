/*
 * Records a class and one of its operations that was skipped because it duplicates another. It
 * also builds a localized warning naming both. The protected setters, which the constructor calls,
 * fill the two fields, and getWarningMessage reads them back through the public getters.
 */
package com.vp.instantgenerator.actionscript.warnings;

import com.vp.instantgenerator.actionscript.ActionScriptClass;
import com.vp.instantgenerator.actionscript.ActionScriptOperation;

import core.i18n.LocalizedMessageSource;

public class ActionScriptDuplicateOperationWarning extends ActionScriptWarning
{
	private ActionScriptClass _parentClass;
	/**
	 * Despite its name, this field holds the operation that setOperation stores and getOperation
	 * returns.
	 */
	private ActionScriptOperation _attribute;

	public ActionScriptDuplicateOperationWarning(ActionScriptClass parentClass,
			ActionScriptOperation operation)
	{
		setParentClass(parentClass);
		setOperation(operation);
    }

	protected void setParentClass(ActionScriptClass parentClass)
	{
		_parentClass = parentClass;
	}

	public ActionScriptClass getParentClass()
	{
		return _parentClass;
    }

	protected void setOperation(ActionScriptOperation operation)
	{
		_attribute = operation;
	}

	public ActionScriptOperation getOperation()
	{
		return _attribute;
    }

	@Override
	public String getWarningMessage()
	{
		// The result is the localized "Class" fragment, the class name in quotes, the "ignore
		// duplicate operation" fragment, and the operation name in quotes. It throws if either the
		// class or the operation was given as null.
		return LocalizedMessageSource.getInstance().getMessage("Class")
		+ " \"" + getParentClass().getName() + "\" "
		+ LocalizedMessageSource.getInstance().getMessage("ignore duplicate operation")
		+ " \"" + getOperation().getName() + "\"";
	}

}
