/*
 * Association end of the IDL model; it redeclares the protected setName in this package so
 * IdlAssociationClass can give unnamed ends a generated name.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class IdlAssociationEnd extends TemplateAssociationEnd
{

    public IdlAssociationEnd(TemplateModelFactory factory, ModelElement base)
    {
        super(factory, base);
    }

    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }
}
