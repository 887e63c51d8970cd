/*
 * Renders one operation parameter for ActionScript: its name with configured prefixes, its type
 * after a colon, and a default value clause that may refer to an attribute or operation of this or
 * another class. Names and types use the factory properties "attribute-prefix", "parameter-prefix"
 * and "default-parameter-type". Referenced classes, attributes and operations are prepared before
 * their names are read. Equality lends this parameter's type to the other for the base comparison,
 * then compares the rendered type names.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ActionScriptParameter extends CodeParameter implements IActionScriptTemplateConstant
{
	public ActionScriptParameter(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject other)
	{
		// other must be an ActionScriptParameter, or the cast throws.
		ActionScriptParameter actionScriptParameter = (ActionScriptParameter) other;

		ITemplateClass_TemplateDataType newType = null;
		TemplateTemplateTypeBindInfo newTemplateTypeBindInfo = null;

		ITemplateClass_TemplateDataType oldType = actionScriptParameter.getType();
		TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = actionScriptParameter.getTemplateTypeBindInfo();

		// The other parameter is prepared, then temporarily given this parameter's type and bind
		// info, so the base comparison cannot differ on those alone. The type modifier is still
		// compared separately.
		actionScriptParameter.t_prepare();

		newType = this.getType();
		newTemplateTypeBindInfo = this.getTemplateTypeBindInfo();

		actionScriptParameter.setType(newType);
		actionScriptParameter.setTemplateTypeBindInfo(newTemplateTypeBindInfo);
		try
		{
			boolean match = super.equalsObjectInternal(actionScriptParameter);
			match = match && CollectionUtil.equal(this.getTypeModifier(), actionScriptParameter.getTypeModifier());

			if (!match)
				return false;
		}
		finally
		{
			// The finally block restores the other parameter's own type and bind info on every
			// path, including the early false return and any exception.
			actionScriptParameter.setType(oldType);
			actionScriptParameter.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
		}

		// Types are compared last, by rendered name, so two distinct type objects that both render
		// as Array or as the same class name count as equal.
		return CollectionUtil.equal(this.t_getTypeName(), actionScriptParameter.t_getTypeName());
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject other)
	{
		// Uses the same lend-and-restore scheme as equalsObjectInternal, applied to the base
		// name-only comparison.
		ActionScriptParameter actionScriptParameter = (ActionScriptParameter) other;

		ITemplateClass_TemplateDataType newType = null;
		TemplateTemplateTypeBindInfo newTemplateTypeBindInfo = null;

		ITemplateClass_TemplateDataType oldType = actionScriptParameter.getType();
		TemplateTemplateTypeBindInfo oldTemplateTypeBindInfo = actionScriptParameter.getTemplateTypeBindInfo();

		actionScriptParameter.t_prepare();

		newType = this.getType();
		newTemplateTypeBindInfo = this.getTemplateTypeBindInfo();

		actionScriptParameter.setType(newType);
		actionScriptParameter.setTemplateTypeBindInfo(newTemplateTypeBindInfo);
		try
		{
			boolean match = super.equalsObjectNameOnlyInternal(actionScriptParameter);
			match = match && CollectionUtil.equal(this.getTypeModifier(), actionScriptParameter.getTypeModifier());

			if (!match)
				return false;
		}
		finally
		{
			actionScriptParameter.setType(oldType);
			actionScriptParameter.setTemplateTypeBindInfo(oldTemplateTypeBindInfo);
		}

		return CollectionUtil.equal(this.t_getTypeName(), actionScriptParameter.t_getTypeName());
	}

	@Override
	protected ITemplateObject prepareCloneObject(boolean deepClone, Map cloneMap)
	{
		ActionScriptParameter actionScriptParameter = (ActionScriptParameter) super.prepareCloneObject(deepClone, cloneMap);
		// The clone is prepared as soon as the base has created it.
		actionScriptParameter.t_prepare();
		return actionScriptParameter;
	}

	@Override
	protected void setName(String name)
	{
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type)
	{
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String typeModifier)
	{
		super.setTypeModifier(typeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// Both const and final end up as the logical or of the two, for example const false and
		// final true give both true.
		setConst(isConst() || isFinal());
		setFinal(isConst());
	}

	public String t_getAttributeName()
	{
		// Adds "attribute-prefix" back onto the simple name through
		// ActionScriptUtilities.addPrefix.
		String result = ActionScriptUtilities.addPrefix(this.t_getSimpleName(), (String) this.getFactory().getProperty().get("attribute-prefix"));
		return result;
	}

	public String t_getDefaultValue()
	{
		String result = "";

		// The result is the text placed after the parameter, including its leading " = ", or empty
		// when there is no default.
		ITemplateObject defaultValue = this.getDefaultValue();
		if (CollectionUtil.isEmpty(defaultValue))
			result = "";
		else if (defaultValue instanceof TemplateText)
		{
			TemplateText text = (TemplateText) defaultValue;
			if (CollectionUtil.isEmpty(text.getName()))
				result = "";
			else
				result = " = " + text.getName();
		}
		else if (defaultValue instanceof ActionScriptAttribute)
		{
			ActionScriptAttribute attribute = (ActionScriptAttribute) defaultValue;
			attribute.t_prepare();

			if (ActionScriptUtilities.isAccessible(this, attribute))
			{
				ActionScriptOperation operation = (ActionScriptOperation) this.getParent();
				ActionScriptClass clazz = (ActionScriptClass) operation.getParent();
				ActionScriptClass defaultClass = (ActionScriptClass) attribute.getParent();

				if (clazz.equals(defaultClass))
					result = " = " + attribute.t_getAttributeName();
				else
				{
					defaultClass.t_prepare();

					String fullName = defaultClass.t_getFullName();
					result = " = " + fullName + "." + attribute.t_getAttributeName();
				}
			}
			else
				result = "/* = " + attribute.t_getAttributeName() + " */";
		}
		else if (defaultValue instanceof ActionScriptOperation)
		{
			ActionScriptOperation operation = (ActionScriptOperation) defaultValue;
			operation.t_prepare();

			if (ActionScriptUtilities.isAccessible(this, operation))
			{
				ActionScriptOperation currentOperation = (ActionScriptOperation) this.getParent();
				ActionScriptClass clazz = (ActionScriptClass) currentOperation.getParent();
				ActionScriptClass defaultClass = (ActionScriptClass) operation.getParent();

				// Operations follow the same rule with "()" appended, such as " =
				// a.b.Other.create()" for an operation of another class.
				if (clazz.equals(defaultClass))
					result = " = " + operation.getName() + "()";
				else
				{
					defaultClass.t_prepare();

					String fullName = defaultClass.t_getFullName();
					result = " = " + fullName + "." + operation.getName() + "()";
				}
			}
			else
				result = "/* = " + operation.getName() + "() */";
		}
		else
			result = " = " + defaultValue.getName();

		return result;
	}

	public String t_getLowerName()
	{
		String result = ActionScriptUtilities.firstLower(this.t_getSimpleName());
		return result;
	}

	public String t_getParameterName()
	{
		// A final parameter is upper-cased after the prefix is added, so a final parameter whose
		// prefixed name is "pSize" renders as "PSIZE".
		String result = ActionScriptUtilities.addPrefix(this.t_getSimpleName(), (String) this.getFactory().getProperty().get("parameter-prefix"));

		if (CollectionUtil.isEmpty(result))
			result = "";
		else if (this.isFinal())
			result = result.toUpperCase();

		return result;
	}

	public String t_getSimpleName()
	{
		// Strips "attribute-prefix", not "parameter-prefix", from the model name.
		String result = ActionScriptUtilities.removePrefix(this.getName(), (String) this.getFactory().getProperty().get("attribute-prefix"));
		return result;
	}

	public String t_getTypeName()
	{
		String result = "";

		if ("[]".equals(getTypeModifier()))
		{
			result = "Array";
		}
		else
		{
			ITemplateClass_TemplateDataType templateType = this.getType();
			if (templateType != null)
			{
				if (templateType instanceof ActionScriptClass)
				{
					ActionScriptClass templateClass = (ActionScriptClass) templateType;

					templateClass.t_prepare();

					result = templateClass.t_getName();
				}
				else
					result = templateType.getName();
			}

			// Unlike return types, a void type name also falls back to "default-parameter-type".
			// If that property is unset, the type stays empty and t_getTypeNamePrefix omits the
			// colon.
			if (CollectionUtil.isEmpty(result) || ActionScriptUtilities.isVoidType(result))
			{
				result = (String) this.getFactory().getProperty().get("default-parameter-type");
				if (CollectionUtil.isEmpty(result))
					result = "";
			}
		}

		return result;
	}

	public String t_getTypeNamePrefix()
	{
		String result = "";

		if (CollectionUtil.isEmpty(this.t_getTypeName()))
			result = "";
		else
			result = ":";

		return result;
	}

	public String t_getUpperName()
	{
		String result = ActionScriptUtilities.firstUpper(this.t_getSimpleName());
		return result;
	}

	/**
	 * Preparing a parameter runs only its own performForPrepare.
	 */
	public void t_prepare()
	{
		this.performForPrepare();
	}
}
