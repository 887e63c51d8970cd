package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

/**
 * The base a member was inherited from, with the template binding through which it is inherited
 * (null when the base is not generic).
 */
public class DotNetInheritance {

	private final DotNetClass _baseClass;

	private final TemplateTemplateTypeBindInfo _bindInfo;

	/**
	 * The binding may be null, for a base that is not generic; callers must check it before
	 * reading the binding.
	 */
	public DotNetInheritance(DotNetClass baseClass, TemplateTemplateTypeBindInfo bindInfo) {
		_baseClass = baseClass;
		_bindInfo = bindInfo;
	}

	public DotNetClass getBaseClass() {
		return _baseClass;
	}

	public TemplateTemplateTypeBindInfo getBindInfo() {
		return _bindInfo;
	}
}
