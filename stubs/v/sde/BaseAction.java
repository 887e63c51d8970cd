// Stand-in for the modelling core's base of the Eclipse SDE's actions (apart from v.nbaction.BaseAction, the NetBeans modules' Swing action): an action's work, enabled and checked state for the menu item that shows it.
package v.sde;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.vp.vpsde.ec.VPSDEECPlugin;

import core.action.ActionHandler;

/** The menu item (an IAction) runs run(IAction), which runs execute(IAction) unless a subclass gives run. */
public abstract class BaseAction {

	private IAction action;

	/** The menu item that shows the action. */
	public IAction getAction() {
		return action;
	}

	public void setAction(IAction action) {
		this.action = action;
	}

	/** Whether the item is enabled; element is the workbench's selection. */
	public boolean isEnabled(Object element) {
		return true;
	}

	/** Whether a check-box item is checked. */
	public boolean isChecked(Object element) {
		return false;
	}

	public void run(IAction action) throws Throwable {
		execute(action);
	}

	/** The work of the action. */
	public void execute(IAction action) throws Throwable {
	}

	/** The core's handler of the application's and the open project's commands. */
	public ActionHandler getActionHandler() {
		return ActionHandler.getInstance();
	}

	public ActionHandler getHandler() {
		return getActionHandler();
	}

	/** The open model, or null. */
	protected static app.project.Project2 getOpenProject() {
		VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
		return plugin == null || plugin.getModelController() == null ? null : plugin.getModelController().getProject();
	}

	/** The active window's shell, or null without a workbench. */
	public Shell getShell() {
		if (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			return null;
		}
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
}
