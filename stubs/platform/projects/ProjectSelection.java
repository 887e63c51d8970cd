// Stand-in for the modelling core's project selection: the workspace project of what the workbench has selected.
package platform.projects;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import v.listeners.SelectionListener;

public class ProjectSelection {

	/** The project of the first selected resource, or null when no resource is selected. */
	public static IProject getSelectedProject() {
		ISelection selection = SelectionListener.getInstance().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first instanceof IAdaptable) {
				IResource resource = (IResource) ((IAdaptable) first).getAdapter(IResource.class);
				return resource == null ? null : resource.getProject();
			}
		}
		return null;
	}

	public static IProject getProject() {
		return getSelectedProject();
	}
}
