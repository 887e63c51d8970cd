// Stand-in for the modelling core's popup action on one selected resource: enabled when it applies to the resource.
package shared.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import core.diagnostics.ErrorReporter;

public abstract class SingleResourceAction implements IObjectActionDelegate {

	private IResource resource;

	public void setActivePart(IAction action, IWorkbenchPart part) {
	}

	/** Enabled for one selected resource it applies to; when the check fails, as isEnabledByDefault says. */
	public void selectionChanged(IAction action, ISelection selection) {
		resource = null;
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1) {
			resource = MultiResourceAction.adapt(((IStructuredSelection) selection).getFirstElement());
		}
		try {
			action.setEnabled(resource != null && isApplicableTo(resource));
		} catch (RuntimeException | LinkageError e) {
			ErrorReporter.log(e);
			action.setEnabled(isEnabledByDefault());
		}
	}

	public abstract boolean isApplicableTo(IResource resource);

	public boolean isEnabledByDefault() {
		return false;
	}

	/** The selected resource, or null. */
	public IResource getSelectedResource() {
		return resource;
	}
}
