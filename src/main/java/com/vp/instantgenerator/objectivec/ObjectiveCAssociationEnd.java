/*
 * An Objective-C association end with the base behaviour; its setName override only delegates.
 * ObjectiveCAssociationClass calls it from this package to store a generated name on an unnamed
 * end.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class ObjectiveCAssociationEnd extends TemplateAssociationEnd
{

    public ObjectiveCAssociationEnd(TemplateModelFactory factory, ModelElement modelElement)
    {
        super(factory, modelElement);
    }

    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }
}
