/*
 * Association end whose setName override re-declares the protected method in this package, so
 * JavaAssociationClass can rename an unnamed end.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class JavaAssociationEnd extends TemplateAssociationEnd
{
    public JavaAssociationEnd(TemplateModelFactory aFactory, ModelElement aModelElement)
    {
        super(aFactory, aModelElement);
    }

    @Override
    protected void setName(String newName)
    {
        super.setName(newName);
    }
}
