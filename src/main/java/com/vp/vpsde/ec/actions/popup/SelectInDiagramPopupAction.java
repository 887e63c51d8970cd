/*
 * Selects the chosen resource in a diagram, taking its enablement from the select-in-model action
 * and changing only what the callback asks the model service to do.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import shared.model.ModelService;
import shared.jobs.ModelOpenCallback;

public class SelectInDiagramPopupAction extends SelectInModelPopupAction {

    public void run(IAction action) {
        final IResource resource = getSelectedResources()[0];

        ModelOpenCallback callback = new ModelOpenCallback() {

            public void run() {
                ModelService.getInstance().selectInDiagram(getSelectedResources()[0]);
            }

			public boolean isSilent() {
				return false;
			}

        };

        // If the model of the resource's project is already open, the callback runs at once;
        // otherwise it is handed to openModelAndRun along with that project.
        if (VPSDEECPlugin.getInstance().isModelOpen() && VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == resource.getProject()) {
            callback.run();
        } else {
            VPSDEECPlugin.getInstance().openModelAndRun(resource.getProject(), callback);
        }
    }

}
