/*
 * Holds, in final fields, a setter operation, a getter operation, the reference each body is
 * written from, and a return type; the constructor sets all five and each getter returns one of
 * them as given.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * A setter and a getter with the references their bodies are written from.
 */
public class GetterSetterReference implements IGetterSetterReference {

	private final CPlusPlusOperation _setter;

	private final TemplateOperation.Reference _setterReference;

	private final CPlusPlusOperation _getter;

	private final TemplateOperation.Reference _getterReference;

	/**
	 * Kept apart from the getter operation, exactly as passed to the constructor.
	 */
	private final ITemplateClass_TemplateDataType _returnType;

	/**
	 * No argument is checked, so any of the five may be null and is then returned as null.
	 */
	public GetterSetterReference(CPlusPlusOperation setter, TemplateOperation.Reference setterReference, CPlusPlusOperation getter,
			TemplateOperation.Reference getterReference, ITemplateClass_TemplateDataType returnType) {
		_setter = setter;
		_setterReference = setterReference;
		_getter = getter;
		_getterReference = getterReference;
		_returnType = returnType;
	}

	public CPlusPlusOperation getSetter() {
		return _setter;
	}

	public TemplateOperation.Reference getSetterReference() {
		return _setterReference;
	}

	public CPlusPlusOperation getGetter() {
		return _getter;
	}

	public TemplateOperation.Reference getGetterReference() {
		return _getterReference;
	}

	public ITemplateClass_TemplateDataType getReturnType() {
		return _returnType;
	}
}
