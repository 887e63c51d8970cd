/*
 * Holds one constraint type of a template parameter as a mutable bean: the constrained type, its
 * template binding and a type modifier. Each is set on its own and stays null until its setter is
 * called.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

/**
 * One constraint type of a template parameter, with its binding and type modifier.
 */
public class DotNetTemplateParameterType {

	private ITemplateClass_TemplateDataType _type;

	private TemplateTemplateTypeBindInfo _bindInfo;

	/**
	 * The modifier is kept exactly as given; nothing here checks or converts its text.
	 */
	private String _typeModifier;

	public ITemplateClass_TemplateDataType getType() {
		return _type;
	}

	public void setType(ITemplateClass_TemplateDataType type) {
		_type = type;
	}

	public TemplateTemplateTypeBindInfo getBindInfo() {
		return _bindInfo;
	}

	public void setBindInfo(TemplateTemplateTypeBindInfo bindInfo) {
		_bindInfo = bindInfo;
	}

	public String getTypeModifier() {
		return _typeModifier;
	}

	public void setTypeModifier(String typeModifier) {
		_typeModifier = typeModifier;
	}
}
