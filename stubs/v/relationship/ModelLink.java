// Stand-in for the modelling core's link reference: another element that refers to a model element.
package v.relationship;

import core.model.ModelElement;
import platform.model.ModelReference;

public class ModelLink implements ModelReference {

	private final ModelElement relatedElement;

	public ModelLink(ModelElement relatedElement) {
		this.relatedElement = relatedElement;
	}

	public ModelElement getRelatedElement() {
		return relatedElement;
	}
}
