package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * The field type of a code attribute: an attribute type or an element type.
 */
public interface ICodeAttributeType_CodeElementType extends ITemplateObject {
}
