/*
 * Supplies the template strings for an enumeration literal. These are its documentation, either
 * plain or indented line by line, a parenthesized initial value taken from its specification, and
 * its simple name.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaEnumerationLiteral extends TemplateEnumerationLiteral
{
	public JavaEnumerationLiteral(final TemplateModelFactory factory, final ModelElement modelElement)
	{
		super(factory, modelElement);
	}

	public String t_getDocumentation()
	{
		final String documentation = getDocumentation();
		String documentationString = "";
		if (CollectionUtil.isEmpty((Object)documentation))
		{
			documentationString = "";
		}
		else
		{
			documentationString = documentation + CollectionUtil.lineSeparator();
		}

		return documentationString;
	}

	/**
	 * For "a", then "b", with indentation "  ", the result is "  a", a separator, "  b" and a
	 * trailing separator. The first pass drops the unindented text through its i == 0 branch.
	 */
	public String t_getDocumentation(final String indentation)
	{
		String documentation = t_getDocumentation();

		if (CollectionUtil.isEmpty((Object)documentation))
		{
			return "";
		}

		final String[] lines = CollectionUtil.split(documentation);
		for (int i = 0; i < lines.length; i++)
		{
			documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + indentation + lines[i];
		}
		return documentation + CollectionUtil.lineSeparator();
	}

	public String t_getInitialValue()
	{
		String initialValueString = "";
		// With no specification, or a specification whose original name is empty, the initial
		// value is "".
		final ITemplateObject owner = getSpecification();

		if (owner != null)
		{
			final String name = JavaUtilities.getOriginalName(owner, getFactory().getProperty());
			if (CollectionUtil.isEmpty((Object)name))
			{
				initialValueString = "";
			}
			else
			{
				initialValueString = "(" + name + ")";
			}
		}

		return initialValueString;
	}

	public String t_getSimpleName()
	{
		return getName();
	}

	public void t_prepare()
	{
		performForPrepare();
	}
}
