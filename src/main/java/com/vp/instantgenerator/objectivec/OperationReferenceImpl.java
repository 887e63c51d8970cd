package com.vp.instantgenerator.objectivec;

import java.io.PrintWriter;
import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an accessor the Objective-C generator adds to a class: the given template, run on
 * the object it was made for (an attribute, or an association class set to one end).
 */
public class OperationReferenceImpl extends TemplateOperation.PreparedReference implements ObjectiveCOperation.OperationReference {

	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		// An attribute's accessor needs nothing done before its template runs, so the preparation
		// does nothing.
		super(templateObject, templateFile, () -> {});
	}

	/** An association class's accessor: the class is first set to the end the operation was made for. */
	public OperationReferenceImpl(ObjectiveCAssociationClass associationClass, String mode, String templateFile) {
		// The mode is kept in the preparation, so the association class is set to that end each
		// time it runs, not at construction.
		super(associationClass, templateFile, () -> associationClass.t_prepare(mode));
	}

	public void generate(PrintWriter out, Map context, ObjectiveCOperation operation) throws Exception {
		// The template sees this reference and the operation under these keys; both entries stay
		// in the caller's map after the merge.
		context.put("reference", this);
		context.put("generatedOperation", operation);
		VelocityEngine.merge(getTemplateObject().getName(), context, out, getTemplateFile());
	}
}
