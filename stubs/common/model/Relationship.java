// Stand-in for the modelling core's relationship element (generalization, association, dependency ...).
package common.model;

import core.model.ModelElement;

public interface Relationship extends ModelElement {
}
