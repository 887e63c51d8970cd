/*
 * Closes the open model from a popup menu, offered only on resources whose project is the one the
 * model controller currently holds.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import shared.actions.SingleResourceAction;

public class CloseModelPopupAction extends SingleResourceAction {

	@Override
	public boolean isApplicableTo(IResource resource) {
		// Any resource counts, not just a project; its owning project is compared by reference.
		IProject project = resource.getProject();
		return VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == project;
	}

    public boolean isEnabledByDefault() {
        return true;
    }

    public void run(IAction action) {
        VPSDEECPlugin.getInstance().closeModel();
    }
}
