package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an operation the Java generator adds to a class (hashCode, equals): the given
 * template, run on the object it was made for.
 */
public class OperationReferenceImpl implements TemplateOperation.Reference {

	private final ITemplateObject _templateObject;

	private final String _templateFile;

	public OperationReferenceImpl(ITemplateObject templateObject, String templateFile) {
		_templateObject = templateObject;
		_templateFile = templateFile;
	}

	public String getTemplateFile() {
		return _templateFile;
	}

	public ITemplateObject getTemplateObject() {
		return _templateObject;
	}
}
