/*
 * Opens the model for the selected resource's project, offered only when that project is not the
 * controller's current one, which is the complement of the close action.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import shared.actions.SingleResourceAction;

public class OpenModelPopupAction extends SingleResourceAction {

	@Override
	public boolean isApplicableTo(IResource resource) {
        IProject project = resource.getProject();
		return VPSDEECPlugin.getInstance().getModelController().getCurrentProject() != project;
	}

	public void run(IAction action) {
        // Any resource in the project works; its owning project is what gets opened.
        IProject project = getSelectedResource().getProject();
        VPSDEECPlugin.getInstance().openModel(project);
    }

    public boolean isEnabledByDefault() {
        return true;
    }

}
