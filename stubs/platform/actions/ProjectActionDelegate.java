// Stand-in for the modelling core's workbench-window action delegate on the open model: enabled while a model is open.
package platform.actions;

import org.eclipse.jface.action.IAction;

import com.vp.vpsde.ec.VPSDEECPlugin;

public abstract class ProjectActionDelegate extends BaseActionDelegate {

	@Override
	public boolean isEnabledFor(Object selection) {
		return VPSDEECPlugin.getInstance() != null && VPSDEECPlugin.getInstance().isModelOpen();
	}

	public void execute(IAction action) throws Throwable {
		doRun(action);
	}

	public abstract void doRun(IAction action) throws Throwable;
}
