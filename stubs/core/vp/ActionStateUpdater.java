// Stand-in for the modelling core's action state updater: IDE actions are off while model work runs.
package core.vp;

import org.eclipse.jface.action.IAction;

import core.binding.ModelBinder;

public class ActionStateUpdater {

	private static final ActionStateUpdater INSTANCE = new ActionStateUpdater();

	public static ActionStateUpdater getInstance() {
		return INSTANCE;
	}

	/** Whether model work runs for any project. */
	public boolean isBusy() {
		return ModelBinder.getInstance().isAnyBusy();
	}

	/** Disables the action while busy; otherwise leaves it as it is. */
	public void update(IAction action) {
		if (isBusy()) {
			action.setEnabled(false);
		}
	}
}
