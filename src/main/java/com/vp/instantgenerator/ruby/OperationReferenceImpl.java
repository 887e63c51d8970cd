package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * The body of an attribute's accessor: the given template, run on the attribute.
 */
public class OperationReferenceImpl extends TemplateOperation.FileReference {

	public OperationReferenceImpl(RubyAttribute attribute, String templateFile) {
		// There is no preparation step; the template runs on the attribute as it is.
		super(attribute, templateFile);
	}
}
