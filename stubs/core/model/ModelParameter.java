// Stand-in for the modelling core's operation parameter.
package core.model;

public interface ModelParameter extends ModelElement {

	ParameterDirectionKind getDirectionKind();
}
