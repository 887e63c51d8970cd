/*
 * Commits the current teamwork project from a popup menu. The action applies only to a project
 * that is the model controller's current project, only when the action guard allows it, and only
 * when the diagram actions report that the current model path can be committed. The commit runs as
 * a scheduled job that resets the shared diagram actions, runs them for the project, then finishes
 * the commit.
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

public class CommitTeamworkProjectPopupAction extends SingleResourceAction {

	@Override
	public boolean isApplicableTo(IResource resource) {
		return ActionGuard.isAllowed(this)
				&& resource instanceof IProject
				&& VPSDEECPlugin.getInstance().getModelController().getCurrentProject() == resource
				&& VPSDEECPlugin.getInstance().getDiagramActions().canCommit(VPSDEECPlugin.getInstance().getModelController().getCurrentModelPath());
	}

	public boolean isEnabledByDefault() {
		return false;
	}

	public void run(IAction action) {
		JobScheduler.getInstance().schedule(new Runnable() {

			public void run() {
				// The selection is read when the job runs, not when the action was invoked; if it
				// is not a project, the job does nothing.
				IResource resource = getSelectedResource();
				if (resource instanceof IProject) {
					DiagramActions actions = VPSDEECPlugin.getInstance().getDiagramActions();
					actions.reset();
					actions.runForProject((IProject) resource);
					actions.finishCommit();
				}
			}
			
		});
	}

}
