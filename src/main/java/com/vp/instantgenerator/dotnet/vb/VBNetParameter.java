/*
 * Adds VB.NET parameter flags and a separate default-value string; VBNetClass.validation fills
 * that string with the fully qualified form of the model's default value and marks the parameter
 * Optional when one exists.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class VBNetParameter extends DotNetParameter {

	public VBNetParameter(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	public boolean isParamArray() {
		return super.isParamArray();
	}

	public boolean isOptional() {
		return super.isOptional();
	}
	
	public void setOptional(boolean isOptional) {
		super.setOptional(isOptional);
	}

	/**
	 * Null until validation sets it; kept apart from getDefaultValue so the model's own value is
	 * not overwritten.
	 */
	private String _parameterDefaultValue;

	public String getParameterDefaultValue() {
		return _parameterDefaultValue;
	}

	public void setParameterDefaultValue(String defaultValue) {
		_parameterDefaultValue = defaultValue;
	}
}
