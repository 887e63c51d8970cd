/*
 * Association end for Delphi generation whose setName override only delegates, redeclaring the
 * protected method in this package so DelphiAssociationClass can write generated names onto
 * unnamed ends.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class DelphiAssociationEnd extends TemplateAssociationEnd {

	public DelphiAssociationEnd(TemplateModelFactory an_factory,
			ModelElement an_modelElement) {
		super(an_factory, an_modelElement);
	}

	/**
	 * @see com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd#setName(String)
	 */
	@Override
	protected void setName(String a_name) {
		super.setName(a_name);
	}

}
