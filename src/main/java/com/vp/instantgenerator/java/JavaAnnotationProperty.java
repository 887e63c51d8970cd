/*
 * Renders one Java annotation property as source text, choosing the value's form by its type and
 * adding a "name = " prefix only when a name is set.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;

import core.model.ModelElement;
import shared.util.CommonUtils;

public class JavaAnnotationProperty extends CodeAnnotationProperty
{
	public JavaAnnotationProperty(TemplateModelFactory factory, ModelElement model)
	{
		super(factory, model);
	}
	
	public void t_prepare()
	{
		performForPrepare();
	}
	
	public String t_getNameValue()
	{
		String name = getName();
		ITemplateObject value = getValue();
		String nameValue;
		// A class value is prepared first so its full name is available, so a class com.a.Foo is
		// written as com.a.Foo.class.
		if (value instanceof JavaClass)
		{
			JavaClass classValue = (JavaClass) value;
			classValue.t_prepare();
			nameValue = classValue.t_getFullName() + ".class";
		}
		else if (value instanceof TemplateText)
		{
			// Template text is written as is, while any other non-null value is wrapped in double
			// quotes as a string literal.
			nameValue = value.getName();
		}
		else if (value != null)
		{
			nameValue = "\"" + value.getName() + "\"";
		}
		else
		{
			nameValue = "";
		}
		
		if (CommonUtils.isEmpty((Object) name))
		{
			return nameValue;
		}
		else
		{
			return name + " = " + nameValue;
		}
	}
}
