/*
 * Reports that a class ignored a duplicate attribute. The constructor records the owning class and
 * the attribute. getWarningMessage quotes both names between localized phrases and reads the names
 * only when the message is built.
 */
package com.vp.instantgenerator.perl.warnings;

import com.vp.instantgenerator.perl.PerlAttribute;
import com.vp.instantgenerator.perl.PerlClass;

import core.i18n.LocalizedMessageSource;

public class PerlDuplicateAttributeWarning extends PerlWarning
{
	private PerlClass _parentClass;
	private PerlAttribute _attribute;
	
	public PerlDuplicateAttributeWarning(PerlClass toParentClass, PerlAttribute toAttribute)
	{
		setParentClass(toParentClass);
		setAttribute(toAttribute);
	}

	protected void setParentClass(PerlClass toParentClass)
	{
		_parentClass = toParentClass;
	}
	
	public PerlClass getParentClass()
	{
		return _parentClass;
	}
	
	protected void setAttribute(PerlAttribute toAttribute)
	{
		_attribute = toAttribute;
	}
	
	public PerlAttribute getAttribute()
	{
		return _attribute;
	}
	
	public String getWarningMessage()
	{
		// A null class or attribute makes this line throw NullPointerException when the message is
		// requested, not when the warning is constructed.
		return LocalizedMessageSource.getInstance().getText("Class") + " \"" + getParentClass().getName() + "\" " + LocalizedMessageSource.getInstance().getText("ignore duplicate attribute") + " \"" + getAttribute().getName() + "\"";
	}
}
