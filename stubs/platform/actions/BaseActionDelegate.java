// Stand-in for the modelling core's workbench-window action delegate: enabled and checked state from the selection, the work in execute, failures reported.
package platform.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import core.diagnostics.ErrorReporter;

public abstract class BaseActionDelegate implements IWorkbenchWindowActionDelegate {

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(isEnabledFor(selection));
		action.setChecked(isChecked(selection));
	}

	public void run(IAction action) {
		try {
			execute(action);
		} catch (Throwable t) {
			ErrorReporter.report(t);
		}
	}

	/** Whether the action is enabled for the workbench's selection. */
	public boolean isEnabledFor(Object selection) {
		return true;
	}

	public boolean isChecked(Object selection) {
		return false;
	}

	public abstract void execute(IAction action) throws Throwable;
}
