/*
 * Gives the Ada 95 generator an association type of its own, built the same way as the template
 * association it extends.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class Ada95Association extends TemplateAssociation
{

	public Ada95Association(TemplateModelFactory factory,
			ModelElement modelElement)
	{
		super(factory, modelElement);
	}
	
}
