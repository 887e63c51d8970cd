// Stand-in for the modelling core's constraint element of a constrainable element.
package core.model;

import platform.model.ModelElementList;
import platform.model.ModelSpecification;

public interface ModelConstraintElement extends ModelElement {

	ModelSpecification getSpecification();

	ModelElementList getConstrainedElements(boolean includeMirrors);
}
