/*
 * Updates the current teamwork project in the same way the commit action commits it. It uses the
 * same guard, project and current-project checks, with canUpdate in place of canCommit. Its
 * scheduled job resets the shared diagram actions, runs them for the selected project and ends
 * with finishUpdate.
 */
package com.vp.vpsde.ec.actions.popup;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;

import platform.jobs.JobScheduler;
import shared.teamwork.DiagramActions;
import shared.actions.ActionGuard;
import shared.actions.SingleResourceAction;

public class UpdateTeamworkProjectPopupAction extends SingleResourceAction {

	public boolean isApplicableTo(IResource resource) {
		return ActionGuard.isAllowed(this)
				&& resource instanceof IProject
				&& VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == resource
				&& VPSDEECPlugin.getInstance().getDiagramActions().canUpdate(VPSDEECPlugin.getInstance().getModelController().getCurrentModelPath());
	}

	public boolean isEnabledByDefault() {
		return false;
	}

	public void run(IAction action) {
		JobScheduler.getInstance().schedule(new Runnable() {

			public void run() {
				// The selection is read inside the job; if it is not a project by then, nothing
				// happens.
				IResource resource = getSelectedResource();
				if (resource instanceof IProject) {
					DiagramActions actions = VPSDEECPlugin.getInstance().getDiagramActions();
					actions.reset();
					actions.runForProject((IProject) resource);
					actions.finishUpdate();
				}
			}
			
		});
	}

}
