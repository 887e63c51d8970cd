// Stand-in for the modelling core's tagged value definition.
package app.model;

import core.model.ModelElement;

public interface TaggedValueDefinitionElement extends ModelElement {
}
