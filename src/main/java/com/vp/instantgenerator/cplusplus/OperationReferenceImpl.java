package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an accessor the C++ generator adds to a class: the given template, run on the
 * object it was made for (an attribute, or an association class prepared for one end).
 */
public class OperationReferenceImpl extends TemplateOperation.FileReference implements ITemplateFileRepository {

	private final String _mode;

	private String _name;

	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		this(templateObject, null, templateFile);
	}

	public OperationReferenceImpl(ITemplateObject templateObject, String mode, String templateFile) {
		super(templateObject, templateFile);
		_mode = mode;
	}

	/** The template file; an association class is first set to the end the operation was made for. */
	public String getResourceString() {
		if (_mode != null && getTemplateObject() instanceof CPlusPlusAssociationClass) {
			((CPlusPlusAssociationClass) getTemplateObject()).t_prepare(_mode);
		}
		return super.getTemplateFile();
	}

	public String getTemplateFile() {
		return getResourceString();
	}

	/** The name of the operation the body is written for. */
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
}
