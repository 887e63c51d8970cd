package com.vp.instantgenerator.cplusplus;

import core.model.ModelElement;

/**
 * An operation of the model, as an existing method a class declares.
 */
public interface Operation extends ModelElement {
}
