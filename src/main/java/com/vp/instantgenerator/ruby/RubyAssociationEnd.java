/*
 * Ruby association end that adds nothing beyond redeclaring setName, which lets
 * RubyAssociationClass in the same package store generated names for unnamed ends.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class RubyAssociationEnd extends TemplateAssociationEnd {
	public RubyAssociationEnd(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}
	
}
