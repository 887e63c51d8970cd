/*
 * Records a class and one of its attributes that was skipped because it duplicates another. It
 * also builds a localized warning naming both. The class and attribute are set once, through the
 * protected setters that the constructor calls, and then read back by getWarningMessage.
 */
package com.vp.instantgenerator.actionscript.warnings;

import com.vp.instantgenerator.actionscript.ActionScriptAttribute;
import com.vp.instantgenerator.actionscript.ActionScriptClass;

import core.i18n.LocalizedMessageSource;

public class ActionScriptDuplicateAttributeWarning extends ActionScriptWarning
{
	private ActionScriptClass _parentClass;
	private ActionScriptAttribute _attribute;

	public ActionScriptDuplicateAttributeWarning(ActionScriptClass parentClass,
			ActionScriptAttribute attribute)
	{
		setParentClass(parentClass);
		setAttribute(attribute);
    }

	protected void setParentClass(ActionScriptClass parentClass)
	{
		_parentClass = parentClass;
	}

	public ActionScriptClass getParentClass()
	{
		return _parentClass;
    }

	protected void setAttribute(ActionScriptAttribute attribute)
	{
		_attribute = attribute;
	}

	public ActionScriptAttribute getAttribute()
	{
		return _attribute;
    }

	@Override
	public String getWarningMessage()
	{
		// Both getters are dereferenced without a check, so a null class or attribute passed to
		// the constructor makes this call throw. The class name and the attribute name each appear
		// in double quotes after their own localized fragment.
		return LocalizedMessageSource.getInstance().getMessage("Class")
		+ " \"" + getParentClass().getName() + "\" "
		+ LocalizedMessageSource.getInstance().getMessage("ignore duplicate attribute")
		+ " \"" + getAttribute().getName() + "\"";
	}

}
