/*
 * Represents a Perl operation for templates: it exposes implementation code and documentation as
 * text, optionally with every line prefixed, and adjusts cloning, equality and the const/final
 * flags. t_prepare prepares each parameter and then calls performForPrepare; the converter's
 * documentation step also prepares parameters before reading their names.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.model.ModelElement;
import core.util.CollectionUtil;

public class PerlOperation extends CodeOperation implements IPerlTemplateConstant
{
	public PerlOperation(TemplateModelFactory factory, ModelElement source)
	{
		super(factory, source);
	}

	/**
	 * Returns "" rather than null when there is no implementation model or its code is empty.
	 */
	public String t_getCode()
	{
		String code = "";

		CodeImplModel model = getImplModel();

		if(model != null)
		{
			code = model.getCode();

			if(CollectionUtil.isEmpty((Object) code))
				code = "";
		}

		return code;
	}

	/**
	 * Prefixes every line and ends with a separator; code "a" and "b" on two lines with prefix "
	 * " gives "  a", separator, "  b", separator. At i == 0 the variable is reset, so the result
	 * is rebuilt from the first line onward.
	 */
	public String t_getCode(String linePrefix)
	{
		String code = t_getCode();

		if(CollectionUtil.isEmpty((Object) code))
			return "";
		else
		{
			String[] lines = CollectionUtil.splitLines(code);

			for(int i = 0; i < lines.length; i++)
				code = (i == 0 ? "" : code + CollectionUtil.lineSeparator()) + linePrefix + lines[i];

			code += CollectionUtil.lineSeparator();
		}

		return code;
	}

	/**
	 * True only when t_getCode returns non-empty text.
	 */
	public boolean t_hasCode()
	{
		return !CollectionUtil.isEmpty((Object) t_getCode());
	}

	protected boolean addParameter(TemplateParameter parameter)
	{
		return super.addParameter(parameter);
	}

	protected void cloneObjectInternal(ITemplateObject to, boolean clean, Map optionMap)
	{
		super.cloneObjectInternal(to, clean, optionMap);

		PerlOperation op = (PerlOperation) to;

		// A clone is never abstract and takes the same reference value as this operation.
		op.setAbstract(false);
		op.setReference(getReference());
	}

	protected boolean equalsObjectInternal(ITemplateObject to)
	{
		CodeOperation op = (CodeOperation) to;

		// Equality also requires matching return type modifiers, so the other object must be a
		// CodeOperation.
		return super.equalsObjectInternal(to) && CollectionUtil.isEqual(getReturnTypeModifier(), op.getReturnTypeModifier());
	}

	protected boolean equalsObjectNameOnlyInternal(ITemplateObject to)
	{
		CodeOperation op = (CodeOperation) to;

		return super.equalsObjectNameOnlyInternal(to) && CollectionUtil.isEqual(getReturnTypeModifier(), op.getReturnTypeModifier());
	}

	protected void setName(String name)
	{
		super.setName(name);
	}

	protected void setReturnType(ITemplateClass_TemplateDataType dataType)
	{
		super.setReturnType(dataType);
	}

	protected void setReturnTypeModifier(String returnTypeModifier)
	{
		super.setReturnTypeModifier(returnTypeModifier);
	}

	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// After the language-ordered values are applied, const becomes const or final, and final
		// is then set equal to it. For example, const false with final true gives both true.
		setConst(isConst() || isFinal());

		setFinal(isConst());
	}

	protected void setVisibility(String visibility)
	{
		super.setVisibility(visibility);
	}

	public String t_getDocumentation()
	{
		// Non-empty documentation ends with a line separator; empty or missing documentation gives
		// "".
		String documentation = getDocumentation();

		if(CollectionUtil.isEmpty((Object) documentation))
			return "";
		else
			return documentation + CollectionUtil.lineSeparator();
	}

	/**
	 * Prefixes each line the same way as t_getCode(String) and adds a closing separator.
	 */
	public String t_getDocumentation(String linePrefix)
	{
		String documentation = t_getDocumentation();

		if(CollectionUtil.isEmpty((Object) documentation))
			return "";
		else
		{
			String[] lines = CollectionUtil.splitLines(documentation);

			for(int i = 0; i < lines.length; i++)
				documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + linePrefix + lines[i];

			documentation += CollectionUtil.lineSeparator();
		}

		return documentation;
	}

	/**
	 * Only a Perl class parent can make this true; any other parent gives false.
	 */
	public boolean t_isParentInterface()
	{
		ITemplateObject parent = getParent();

		if(parent instanceof PerlClass)
			return ((PerlClass) parent).isInterface();

		return false;
	}

	public void t_prepare()
	{
		// Every parameter must be a PerlParameter for the cast, and each is prepared before
		// performForPrepare runs.
		Object[] parameters = parameterArray();

		if(parameters != null)
		{
			for(Object o : parameters)
				((PerlParameter) o).t_prepare();
		}

		performForPrepare();
	}
}
