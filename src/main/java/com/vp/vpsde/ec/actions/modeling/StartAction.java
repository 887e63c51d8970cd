/*
 * Opens the model for the Eclipse project currently selected, and is enabled only while a project
 * is selected and the plugin reports no model open and none starting.
 */
package com.vp.vpsde.ec.actions.modeling;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

import v.sde.BaseAction;
import platform.projects.ProjectSelection;

public class StartAction extends BaseAction {

	@Override
	public boolean isEnabled(Object obj) {
		return ProjectSelection.getSelectedProject() != null && !VPSDEECPlugin.getDefault().isModelOpen()
				&& !VPSDEECPlugin.getDefault().isStarting();
	}

	@Override
	public void execute(IAction action) {
		// The selection is read again at execution time rather than reused from the enabling
		// check.
		IProject project = ProjectSelection.getSelectedProject();
		VPSDEECPlugin.getDefault().openModel(project);
	}
}
