/*
 * Configures the .NET code model factory for VB.NET: it passes the VB.NET option singleton to the
 * base, reports identifiers as case-insensitive, lazily creates one model converter, and returns
 * the VB.NET subclass to use for each kind of model element.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.option.VBNetOption;
import core.model.ModelElement;

public class VBNetCodeModelFactory extends DotNetCodeModelFactory {

    private VBNetModelConvertor _modelConvertor;

    public VBNetCodeModelFactory() {
        super(VBNetOption.getInstance());
    }

    public ITemplateModelConverter getModelConverter() {
        // Created on first call and reused afterwards; the anonymous ConvertStructure maps a
        // template object back to its model element through its id and getModel.
        if (_modelConvertor == null)
            _modelConvertor = new VBNetModelConvertor(new ConvertStructure(false) {
                protected ModelElement getElement(ITemplateObject obj) {
                    return getModel(obj.getId());
                }
            });
        return _modelConvertor;
    }

    public boolean isCaseSensitive() {
        // VB.NET identifiers ignore case, so this factory reports false.
        return false;
    }

    protected Class getDotNetClassImplClass() {
        return VBNetClass.class;
    }

    protected Class getDotNetAttributeClass() {
        return VBNetAttribute.class;
    }

    protected Class getDotNetOperationClass() {
        return VBNetOperation.class;
    }

    protected Class getDotNetParameterClass() {
        return VBNetParameter.class;
    }

    protected Class getDotNetPropertyClass() {
        return VBNetProperty.class;
    }

    protected Class getDotNetAssociationEndClass() {
        return VBNetAssociationEnd.class;
    }
}
