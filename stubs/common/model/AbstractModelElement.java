// Stand-in for the modelling core's base of model elements: the owner link every element keeps.
package common.model;

import platform.model.ModelContainer;

public abstract class AbstractModelElement {

	private ModelContainer parent;

	public ModelContainer getParent() {
		return parent;
	}

	public void r_setParent(ModelContainer parent) {
		this.parent = parent;
	}
}
