// Stand-in for the modelling core's mirror of a model element.
package v.model;

import core.model.ModelElement;

public interface ModelElementMirror extends ModelElement {
}
