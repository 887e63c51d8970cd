package com.vp.instantgenerator.objectivec;

import java.io.PrintWriter;
import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an accessor the Objective-C generator adds to a class: the given template, run on
 * the object it was made for (an attribute, or an association class set to one end).
 */
public class OperationReferenceImpl extends TemplateOperation.FileReference implements ObjectiveCOperation.OperationReference {

	private final String _mode;

	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		this(templateObject, null, templateFile);
	}

	public OperationReferenceImpl(ITemplateObject templateObject, String mode, String templateFile) {
		super(templateObject, templateFile);
		_mode = mode;
	}

	/** The template file; an association class is first set to the end the operation was made for. */
	public String getTemplateFile() {
		if (_mode != null && getTemplateObject() instanceof ObjectiveCAssociationClass) {
			((ObjectiveCAssociationClass) getTemplateObject()).t_prepare(_mode);
		}
		return super.getTemplateFile();
	}

	public void generate(PrintWriter out, Map context, ObjectiveCOperation operation) throws Exception {
		context.put("reference", this);
		context.put("generatedOperation", operation);
		VelocityEngine.merge(getTemplateObject().getName(), context, out, getTemplateFile());
	}
}
