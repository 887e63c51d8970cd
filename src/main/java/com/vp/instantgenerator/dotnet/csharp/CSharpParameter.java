/*
 * Wraps the .NET parameter model for C#, exposing the params flag and letting callers build up
 * declarative attribute text on a parameter.
 */
package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class CSharpParameter extends DotNetParameter {

	public CSharpParameter(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	public boolean isParams() {
		return super.isParams();
	}

	protected void setDeclarativeAttribute(String daString) {
		super.setDeclarativeAttribute(daString);
	}

	public void appendDeclarativeAttribute(String attribute_String) {
		String oldAtt = getDeclarativeAttribute();
		String newString;
		// Empty or whitespace-only existing text is replaced rather than joined, so no leading
		// comma appears: "" plus "Out" gives "Out", while "In" plus "Out" gives "In, Out".
		if (oldAtt == null || "".equals(oldAtt.trim()))
			newString = attribute_String;
		else
			newString = oldAtt + ", " + attribute_String;

		setDeclarativeAttribute(newString);
	}
}
