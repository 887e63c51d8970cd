/*
 * Association end for C++ generation that re-declares setName in this package, so
 * CPlusPlusAssociationClass can rename an unnamed end.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class CPlusPlusAssociationEnd extends TemplateAssociationEnd
{
	public CPlusPlusAssociationEnd(TemplateModelFactory factory, ModelElement modelObject)
	{
		super(factory, modelObject);
	}
	
	@Override
	protected void setName(String name)
	{
		super.setName(name);
	}
}
