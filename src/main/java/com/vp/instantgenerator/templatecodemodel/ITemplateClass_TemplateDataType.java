package com.vp.instantgenerator.templatecodemodel;

/**
 * What an attribute, parameter or return type refers to: a class of the model, a data type, or a
 * plain text type that names a type the model does not hold.
 */
public interface ITemplateClass_TemplateDataType extends ITemplateObject {
}
