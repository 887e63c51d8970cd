package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;

/**
 * An existing method of a class that an accessor matches: the model operation, its name and its
 * return type.
 */
public class MethodData {

	/**
	 * The name and return type are given separately, and nothing here ties them to the operation's
	 * own.
	 */
	private final Operation _method;

	private final String _methodName;

	private final ITemplateClass_TemplateDataType _methodReturnType;

	public MethodData(Operation method, String methodName, ITemplateClass_TemplateDataType methodReturnType) {
		_method = method;
		_methodName = methodName;
		_methodReturnType = methodReturnType;
	}

	public Operation getMethod() {
		return _method;
	}

	public String getMethodName() {
		return _methodName;
	}

	public ITemplateClass_TemplateDataType getMethodReturnType() {
		return _methodReturnType;
	}
}
