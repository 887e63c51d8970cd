/*
 * Association end whose setName is re-declared in this package, so same-package classes can rename
 * ends; Python3AssociationClass does this when it generates a name for an unnamed end.
 */
package com.vp.instantgenerator.python3;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class Python3AssociationEnd extends TemplateAssociationEnd
{

    public Python3AssociationEnd(TemplateModelFactory factory, ModelElement wrappedObject)
    {
        super(factory, wrappedObject);
    }
    
    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }
    
}
