/*
 * Exports the model project through the model service, offered only on the project that is
 * currently open and only once its model file exists.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import shared.model.ModelService;
import shared.actions.SingleResourceAction;

public class ExportProjectPopupAction extends SingleResourceAction {

	@Override
	public boolean isApplicableTo(IResource resource) {
		if (!(resource instanceof IProject)) {
			return false;
		}
        IProject project = VPSDEECPlugin.getInstance().getModelController().getCurrentProject();
        if (project != resource) {
        	return false;
        }
        // The false argument is passed to getModelFile as is; the exists() check keeps the action
        // off a project that has no model file.
        return VPSDEECPlugin.getInstance().getModelController().getModelFile(project, false).exists();
	}

    public boolean isEnabledByDefault() {
        return true;
    }

    public void run(IAction action) {
        ModelService.getInstance().exportProject();
    }
}
