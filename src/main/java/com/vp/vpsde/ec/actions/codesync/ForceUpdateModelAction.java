/*
 * Runs a forced model update, updateModel(true), for the selected project. When the plugin's model
 * controller holds a different project, it first asks the user and then opens that project's
 * model.
 */
package com.vp.vpsde.ec.actions.codesync;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

import shared.jobs.ModelOpenCallback;
import internal.integration.Messages;
import platform.projects.ProjectSelection;

public class ForceUpdateModelAction extends CodeSynchronizeAction {
	
    public void synchronize(IAction action) {
        IProject eclipseProject = ProjectSelection.getSelectedProject();
        IProject modelProject = VPSDEECPlugin.getInstance()
                .getModelController().getEclipseProject();

        // Uses equals on the selected project, so a null model project counts as different and
        // leads to the dialog.
        if (!eclipseProject.equals(modelProject)) {
            int result = VPSDEECPlugin.getInstance().getDialogService().showDialog(
                    "UML model not opened",
                    Messages.modelNotOpened((eclipseProject.getName())),
                    2, 0);
            // Only a dialog result of 100 continues; any other answer leaves both the model and
            // the editor untouched.
            if (result == 100) {
                // open the project's model first, then update once it is loaded
                VPSDEECPlugin.getInstance().openModel(eclipseProject,
                        new ModelOpenCallback() {
                            @Override
                            public boolean isCancelable() {
                                // Returning false reports this model open as one the user cannot
                                // cancel.
                                return false;
                            }

                            @Override
                            public void run() {
                                getEditor().updateModel(true);
                            }

                        });
            }
        } else {
            // The selected project already owns the open model, so the forced update runs at once.
            getEditor().updateModel(true);
        }
    }
}
