/*
 * Association end for the Perl generator whose only addition is redeclaring setName in this
 * package, which lets PerlAssociationClass name unnamed ends.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class PerlAssociationEnd extends TemplateAssociationEnd {

	public PerlAssociationEnd(TemplateModelFactory factory,
			ModelElement modelElement) {
		super(factory, modelElement);
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}
}
