/*
 * Commits a teamwork project. The action is enabled only when the base check, ActionConditions and
 * the manager's canCommit on the current selection all pass; doRun then resolves the project and
 * calls commit() after setProject.
 */
package com.vp.vpsde.ec.actions.teamworks;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import platform.actions.ProjectActionDelegate;
import platform.jobs.JobScheduler;
import platform.projects.ProjectSelection;

public class CommitTeamworkProjectAction extends ProjectActionDelegate {

	IProject project;
	
	@Override
	public boolean isEnabledFor(Object arg0) {
		// With && short-circuiting, canCommit is asked only when both earlier checks return true.
		return super.isEnabledFor(arg0) && ActionConditions.isAvailable(this) && VPSDEECPlugin.getDefault().getTeamworkManager().canCommit(VPSDEECPlugin.getDefault().getProjectHelper().getCurrentSelection());
	}

	@Override
	public void doRun(IAction action) throws Throwable {

		JobScheduler.getInstance().execute(new Runnable()
		{
			public void run()
			{
				project = ProjectSelection.getProject();
			}
		}, false);
		
		// If the selection lookup stored null, the helper's current project is used instead.
		if (project == null) 
			project = VPSDEECPlugin.getDefault().getProjectHelper().getCurrentProject();

		VPSDEECPlugin.getDefault().getTeamworkManager().setProject(project);
		VPSDEECPlugin.getDefault().getTeamworkManager().commit();
	}

}
