// Stand-in for the modelling core's text element (pre- and postconditions).
package support.model;

import core.model.ModelElement;

public interface TextMetaModelElement extends ModelElement {

	String getText();
}
