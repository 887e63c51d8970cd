/*
 * Tags a teamwork project: doRun finds the selected project, passes it to the teamwork manager
 * with setProject, then calls tag(), which takes no project argument.
 */
package com.vp.vpsde.ec.actions.teamworks;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

import platform.actions.ProjectActionDelegate;
import platform.jobs.JobScheduler;
import platform.projects.ProjectSelection;

public class TagTeamworkProjectAction extends ProjectActionDelegate {

	IProject project;
	
	@Override
	public void doRun(IAction action) throws Throwable {
		
		JobScheduler.getInstance().execute(new Runnable()
		{
			public void run()
			{
				project = ProjectSelection.getProject();
			}
		}, false);
		
		// Read right after execute returns; when it is null, the helper's current project is used.
		if (project == null) 
			project = VPSDEECPlugin.getDefault().getProjectHelper().getCurrentProject();

		VPSDEECPlugin.getDefault().getTeamworkManager().setProject(project);
		VPSDEECPlugin.getDefault().getTeamworkManager().tag();
	}

}
