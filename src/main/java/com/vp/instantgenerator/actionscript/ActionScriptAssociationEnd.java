/*
 * Overrides setName only to delegate, which makes the protected setter callable from classes in
 * this package, such as the association class that names unnamed ends.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class ActionScriptAssociationEnd extends TemplateAssociationEnd
{
	public ActionScriptAssociationEnd(TemplateModelFactory templateModelFactory, ModelElement entity)
	{
		super(templateModelFactory, entity);
	}

	protected void setName(String name)
	{
		super.setName(name);
	}
}
