/*
 * Imports a model into the selected project; it applies to any project except the controller's
 * current one, the reverse of the export check.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import shared.actions.SingleResourceAction;

public class ImportProjectPopupAction extends SingleResourceAction {

	@Override
	public boolean isApplicableTo(IResource resource) {
		return resource instanceof IProject && VPSDEECPlugin.getInstance().getModelController().getCurrentProject() != resource;
	}

    public boolean isEnabledByDefault() {
        return true;
    }

    public void run(IAction action) {
    	// The cast relies on the selection being a project, which isApplicableTo requires.
    	IProject project = (IProject) getSelectedResource();
        VPSDEECPlugin.getInstance().getModelController().importModel(project);
    }
}
