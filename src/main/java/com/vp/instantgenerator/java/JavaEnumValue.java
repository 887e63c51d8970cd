/*
 * Renders the constructor argument of a Java enum constant from its initial value, as a
 * parenthesized expression or an empty string. Text is used verbatim. Attributes and operations
 * are qualified with the full name of their declaring class when that class differs from this
 * constant's own class. When they are not accessible from here, they are wrapped in a block
 * comment.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaEnumValue extends JavaAttribute
{
	public JavaEnumValue(final TemplateModelFactory factory, final ModelElement modelElement)
	{
		super(factory, modelElement);
	}

	@Override
	public String t_getInitialValue()
	{
		final ITemplateObject initialValue = getInitialValue();
		String initialValueString = "";
		// An empty initial value, or a TemplateText with an empty name, yields ""; a TemplateText
		// named 42 yields "(42)".
		if (CollectionUtil.isEmpty(initialValue))
		{
			initialValueString = "";
		}
		else if (initialValue instanceof TemplateText)
		{
			final TemplateText templateText = (TemplateText)initialValue;
			if (CollectionUtil.isEmpty((Object)templateText.getName()))
			{
				initialValueString = "";
			}
			else
			{
				initialValueString = "(" + templateText.getName() + ")";
			}
		}
		else if (initialValue instanceof JavaAttribute)
		{
			final JavaAttribute javaAttribute = (JavaAttribute)initialValue;
			// The referenced attribute is prepared before its names or accessibility are read.
			javaAttribute.t_prepare();
			final boolean accessible = JavaUtilities.isAccessible(this, javaAttribute);
			if (accessible)
			{
				final JavaClass javaClass = (JavaClass)getParent();
				final JavaClass attrParent = (JavaClass)javaAttribute.getParent();
				// Within the same class the reference stays unqualified. Enum values use their
				// simple name and other attributes use their attribute name.
				if (javaClass.equals(attrParent))
				{
					if (javaAttribute instanceof JavaEnumValue)
					{
						initialValueString = "(" + javaAttribute.t_getSimpleName() + ")";
					}
					else
					{
						initialValueString = "(" + javaAttribute.t_getAttributeName() + ")";
					}
				}
				else
				{
					// If the owner's full name is a.Limits and the attribute name is MAX, the
					// result is "(a.Limits.MAX)".
					attrParent.t_prepare();
					final String fullName = attrParent.t_getFullName();
					if (javaAttribute instanceof JavaEnumValue)
					{
						initialValueString = "(" + fullName + "." + javaAttribute.t_getSimpleName() + ")";
					}
					else
					{
						initialValueString = "(" + fullName + "." + javaAttribute.t_getAttributeName() + ")";
					}
				}
			}
			else
			{
				// Wrapped in a Java block comment, the reference stays visible in the source but
				// adds no argument expression.
				if (javaAttribute instanceof JavaEnumValue)
				{
					initialValueString = "/* (" + javaAttribute.t_getSimpleName() + ") */";
				}
				else
				{
					initialValueString = "/* (" + javaAttribute.t_getAttributeName() + ") */";
				}
			}
		}
		else if (initialValue instanceof JavaOperation)
		{
			final JavaOperation javaOperation = (JavaOperation)initialValue;
			javaOperation.t_prepare();
			final boolean accessible = JavaUtilities.isAccessible(this, javaOperation);
			if (accessible)
			{
				final JavaClass javaClass = (JavaClass)getParent();
				final JavaClass operationParent = (JavaClass)javaOperation.getParent();
				if (javaClass.equals(operationParent))
				{
					// Operations render as a call with no arguments, for example "(compute())".
					initialValueString = "(" + javaOperation.getName() + "())";
				}
				else
				{
					operationParent.t_prepare();
					final String fullName = operationParent.t_getFullName();
					initialValueString = "(" + fullName + "." + javaOperation.getName() + "())";
				}
			}
			else
			{
				initialValueString = "/* (" + javaOperation.getName() + "()) */";
			}
		}
		else
		{
			// Any other kind of template object falls back to its plain name.
			initialValueString = "(" + initialValue.getName() + ")";
		}

		return initialValueString;
	}
}
