package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an accessor the C++ generator adds to a class: the given template, run on the
 * object it was made for (an attribute, or an association class prepared for one end).
 */
public class OperationReferenceImpl extends TemplateOperation.PreparedReference {

	/**
	 * Null until setName is called; neither constructor sets it.
	 */
	private String _name;

	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		// A no-op preparation, because a plain object needs nothing set before its template runs.
		super(templateObject, templateFile, () -> {});
	}

	/** An association class's accessor: the class is first set to the end the operation was made for. */
	public OperationReferenceImpl(CPlusPlusAssociationClass associationClass, String mode, String templateFile) {
		// The lambda captures mode and runs only when called, not at construction.
		super(associationClass, templateFile, () -> associationClass.t_prepare(mode));
	}

	/** The name of the operation the body is written for. */
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
}
