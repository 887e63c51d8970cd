/*
 * Warning that pairs a class with an attribute it would hold twice, and reports both names in a
 * translated message.
 */
package com.vp.instantgenerator.xsd.warnings;

import com.vp.instantgenerator.xsd.XsdAttribute;
import com.vp.instantgenerator.xsd.XsdClass;

import core.i18n.LocalizedMessageSource;

public class XsdDuplicateAttributeWarning extends XsdWarning
{
	private XsdClass _parentClass;
	private XsdAttribute _attribute;

	public XsdDuplicateAttributeWarning(XsdClass parentClass, XsdAttribute attribute)
	{
		setParentClass(parentClass);
		setAttribute(attribute);
	}

	protected void setParentClass(XsdClass parentClass)
	{
		_parentClass = parentClass;
	}

	public XsdClass getParentClass()
	{
		return _parentClass;
	}

	protected void setAttribute(XsdAttribute attribute)
	{
		_attribute = attribute;
	}

	public XsdAttribute getAttribute()
	{
		return _attribute;
	}

	@Override
	public String getWarningMessage()
	{
		// Both names are read when the message is built, so the parent class and the attribute
		// must be non-null by then. Example: class Order and attribute id give the translated
		// "Class", then "Order" in quotes, then the translated ignore phrase, then "id" in quotes.
		return LocalizedMessageSource.getInstance().translate("Class")
				+ " \"" + getParentClass().getName() + "\" "
				+ LocalizedMessageSource.getInstance().translate("ignore duplicate attribute")
				+ " \"" + getAttribute().getName() + "\"";
	}
}
