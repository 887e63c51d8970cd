// Stand-in for the modelling core's action on the open model: enabled while a model is open.
package v.action;

import v.sde.BaseAction;

public abstract class ModelAction extends BaseAction {

	@Override
	public boolean isEnabled(Object element) {
		return getOpenProject() != null;
	}
}
