/*
 * Opens the selected project in the teamwork client. It applies to any project the action guard
 * allows, whether or not its model is open, and does its work in a scheduled job after resetting
 * the shared diagram actions.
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

public class OpenTeamworkClientPopupAction extends SingleResourceAction {

	public boolean isApplicableTo(IResource resource) {
		return ActionGuard.isAllowed(this)
				&& resource instanceof IProject;
	}

	public boolean isEnabledByDefault() {
		return true;
	}

	public void run(IAction action) {
		// Until the plugin reports startup as ready, a click is ignored and no job is scheduled.
		if (VPSDEECPlugin.getInstance().isStartupReady()) {
			JobScheduler.getInstance().schedule(new Runnable() {
	
				public void run() {
					DiagramActions actions = VPSDEECPlugin.getInstance().getDiagramActions();
					actions.reset();
					actions.openProject((IProject) getSelectedResource());
				}
				
			});
		}
	}
}
