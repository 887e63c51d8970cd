/*
 * Chooses the IDL class that models an attribute element, based on stereotypes. The constant
 * stereotype is tested first, so a constant inside a struct becomes IdlEnumValue. Member
 * attributes, and any attribute whose parent is stereotyped CORBAStruct or struct, become
 * IdlStructValue; all others become IdlAttribute.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.IModelMapping;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;

import core.model.ModelElement;

public class IdlAttributeModelMapping implements IModelMapping
{

    public static final String STEREOTYPE_MEMBER = "member";
    public static final String STEREOTYPE_CONSTANT = "constant";

    @Override
    public Class getImplementationClass(ModelElement obj)
    {
        if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_CONSTANT))
        {
            return IdlEnumValue.class;
        }
        else if (ModelMappingUtilities.hasStereotype(obj, STEREOTYPE_MEMBER) ||
            ModelMappingUtilities.hasStereotype(obj.getParent(), "CORBAStruct") ||
            ModelMappingUtilities.hasStereotype(obj.getParent(), "struct"))
        {
            return IdlStructValue.class;
        }
        else
        {
            return IdlAttribute.class;
        }
    }
}
