/*
 * Warning that pairs a class with an operation that cannot be generated for it, and reports both
 * names in a translated message.
 */
package com.vp.instantgenerator.xsd.warnings;

import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;
import com.vp.instantgenerator.xsd.XsdClass;

import core.i18n.LocalizedMessageSource;

public class XsdUnsupportOperationWarning extends XsdWarning
{
	private XsdClass _parentClass;
	private CodeOperation _operation;

	public XsdUnsupportOperationWarning(XsdClass parentClass, CodeOperation operation)
	{
		setParentClass(parentClass);
		setOperation(operation);
	}

	protected void setParentClass(XsdClass parentClass)
	{
		_parentClass = parentClass;
	}

	public XsdClass getParentClass()
	{
		return _parentClass;
	}

	protected void setOperation(CodeOperation operation)
	{
		_operation = operation;
	}

	public CodeOperation getOperation()
	{
		return _operation;
	}

	@Override
	public String getWarningMessage()
	{
		// Both names are read when the message is built, so the parent class and the operation
		// must be non-null by then. Example: class Order and operation save give the translated
		// "Class", then "Order" in quotes, then the translated not-supported phrase, then "save"
		// in quotes.
		return LocalizedMessageSource.getInstance().translate("Class")
				+ " \"" + getParentClass().getName() + "\" "
				+ LocalizedMessageSource.getInstance().translate("not supported operation")
				+ " \"" + getOperation().getName() + "\"";
	}
}
