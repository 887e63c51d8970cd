/*
 * Gives association classes an ODL type that the model factory maps to; it adds nothing beyond the
 * base constructor.
 */
package com.vp.instantgenerator.odl;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class ODLAssociationClass extends TemplateAssociationClass {

	public ODLAssociationClass(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

}
