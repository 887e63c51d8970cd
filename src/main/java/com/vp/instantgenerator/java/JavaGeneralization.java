/*
 * Template-side view of a generalization. It supplies the name of its from element, either plain
 * or as the name a given class would use under its imports. It also supplies the generic type
 * details from its template type binding, which are filled in only for versions 1 and 2 with
 * java-template enabled.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class JavaGeneralization extends TemplateGeneralization implements IJavaTemplateConstant
{
	public JavaGeneralization(final TemplateModelFactory templateModelFactory, final ModelElement modelElement)
	{
		super(templateModelFactory, modelElement);
	}

	public String t_getFromElementName()
	{
		final ITemplateObject target = getFromElement();
		if (target != null)
		{
			return target.getName();
		}
		return "";
	}

	/**
	 * JavaClass targets are named through getUsedImportClassname relative to jClass; other targets
	 * use their plain name, and a null target gives "".
	 */
	public String t_getFromElementName(final JavaClass jClass)
	{
		final ITemplateObject target = getFromElement();
		if (target instanceof JavaClass)
		{
			return JavaUtilities.getUsedImportClassname(jClass, (JavaClass)target);
		}
		if (target != null)
		{
			return target.getName();
		}
		return "";
	}

	public String t_getGeneric()
	{
		String javaTemplate = "";
		// A missing or non-numeric version makes Byte.parseByte throw NumberFormatException.
		final byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 == version || 2 == version)
		{
			// Boolean.valueOf is true only for "true" in any letter case; a null or any other
			// value leaves the result "".
			if (Boolean.valueOf((String)getFactory().getProperty().get("java-template")).booleanValue())
			{
				final JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo)getTemplateTypeBindInfo();
				if (info != null)
				{
					// The binding is prepared before its details are read; without a binding the
					// result stays "".
					info.t_prepare();
					javaTemplate = info.t_getDetails();
				}
			}
		}
		return javaTemplate;
	}

	public String t_getGeneric(final JavaClass jClass)
	{
		String javaTemplate = "";
		final byte version = Byte.parseByte((String)getFactory().getProperty().get("version"));
		if (1 == version || 2 == version)
		{
			if (Boolean.valueOf((String)getFactory().getProperty().get("java-template")).booleanValue())
			{
				final JavaTemplateTypeBindInfo info = (JavaTemplateTypeBindInfo)getTemplateTypeBindInfo();
				if (info != null)
				{
					info.t_prepare();
					// Same rules as the method above, except that the details are resolved
					// relative to jClass.
					javaTemplate = info.t_getDetails(jClass);
				}
			}
		}
		return javaTemplate;
	}

	public void t_prepare()
	{
		performForPrepare();
	}
}
