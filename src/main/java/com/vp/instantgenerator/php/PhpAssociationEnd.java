/*
 * Re-declares the protected setName in this package so that PhpAssociationClass can store a
 * generated name on an unnamed association end.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class PhpAssociationEnd extends TemplateAssociationEnd
{
	public PhpAssociationEnd(TemplateModelFactory factory, ModelElement delegate)
	{
		super(factory, delegate);
	}

	protected void setName(String s)
	{
		super.setName(s);
	}
}
