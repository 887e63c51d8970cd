package com.vp.instantgenerator.templatecodemodel;

import core.model.ModelElement;

/**
 * A model element the template model makes itself, with no element of the project behind it
 * (an {@link EmptyMetaModelElement}).
 */
public interface ITemplateMetaModelElement extends ModelElement {
}
