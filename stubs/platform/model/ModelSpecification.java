// Stand-in for the modelling core's specification element.
package platform.model;

import core.model.ModelElement;

public interface ModelSpecification extends ModelElement {

	String getText();

	ModelElement getTextModelElement();

	ModelElement getReference();

	String getLiteral();
}
