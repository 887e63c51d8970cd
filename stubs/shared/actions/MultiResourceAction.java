// Stand-in for the modelling core's popup action on the selected resources: enabled while a model is open (or always, where the action says so) and it takes the resources.
package shared.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import com.vp.vpsde.ec.VPSDEECPlugin;

public abstract class MultiResourceAction implements IObjectActionDelegate {

	private IResource[] resources = new IResource[0];
	private IWorkbenchPart part;

	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		List<IResource> list = new ArrayList<IResource>();
		if (selection instanceof IStructuredSelection) {
			for (Object each : ((IStructuredSelection) selection).toList()) {
				IResource resource = adapt(each);
				if (resource != null) {
					list.add(resource);
				}
			}
		}
		resources = list.toArray(new IResource[list.size()]);
		action.setEnabled(isEnabledFor(resources) && (isEnabledAlways() || VPSDEECPlugin.getInstance().isModelOpen()));
	}

	/** Whether the action takes these resources: some are selected. */
	public boolean isEnabledFor(IResource[] resources) {
		return resources.length > 0;
	}

	/** Whether the action is enabled with no model open. */
	public boolean isEnabledAlways() {
		return false;
	}

	public IResource[] getSelectedResources() {
		return resources;
	}

	/** The part the popup menu belongs to. */
	public IWorkbenchPart getActivePart() {
		return part;
	}

	/** The resource a selected object is or adapts to, or null. */
	static IResource adapt(Object selected) {
		if (selected instanceof IResource) {
			return (IResource) selected;
		}
		return selected instanceof IAdaptable ? (IResource) ((IAdaptable) selected).getAdapter(IResource.class) : null;
	}
}
