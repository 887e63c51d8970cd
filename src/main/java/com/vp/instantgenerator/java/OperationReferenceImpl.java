package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an operation the Java generator adds to a class (hashCode, equals): the given
 * template, run on the object it was made for.
 */
public class OperationReferenceImpl extends TemplateOperation.FileReference {

	/**
	 * Keeps the template file with the object it runs on; nothing is run here.
	 */
	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		super(templateObject, templateFile);
	}
}
