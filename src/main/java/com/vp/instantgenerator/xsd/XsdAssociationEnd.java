/*
 * Association end that opens the inherited name setter to this package, so the association class
 * can store a generated name on an unnamed end.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class XsdAssociationEnd extends TemplateAssociationEnd {

	public XsdAssociationEnd(TemplateModelFactory factory,
			ModelElement modelElement) {
		super(factory, modelElement);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}
}
