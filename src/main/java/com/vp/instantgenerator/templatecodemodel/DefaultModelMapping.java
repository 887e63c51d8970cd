/*
 * Mapping that returns the single implementation class given at construction for every model
 * element, whatever the element is.
 */
package com.vp.instantgenerator.templatecodemodel;

import core.model.ModelElement;

public class DefaultModelMapping implements IModelMapping {

    private final Class _implementationClass;

    public DefaultModelMapping(Class implementationClass) {
        _implementationClass = implementationClass;
    }

    @Override
    public Class getImplementationClass(ModelElement modelElement) {
        return _implementationClass;
    }
}
