/*
 * Opens the teamwork client for a selected project. isEnabledFor stores the selection in the
 * shared project field while checking it, so execute normally reuses that value and reads the
 * selection again only when the field is null.
 */
package com.vp.vpsde.ec.actions.teamworks;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import platform.actions.BaseActionDelegate;
import platform.jobs.BooleanRunnable;
import platform.jobs.JobScheduler;
import platform.projects.ProjectSelection;

public class OpenTeamworkClientAction extends BaseActionDelegate
{
	/**
	 * Held only through setAction and getAction; execute uses its own parameter, which shadows
	 * this field.
	 */
	private IAction action;
	IProject project;
	
	public IAction getAction()
	{
		return action;
	}
	
	@Override
	public boolean isChecked(Object obj)
	{
		return false;
	}
	
	@Override
	public boolean isEnabledFor(Object obj)
	{
		return ActionConditions.isAvailable(this) && JobScheduler.getInstance().evaluate(new BooleanRunnable(){
			
			public boolean run(){
				
				project = ProjectSelection.getProject();
				
				return (project != null);
			}
		});
	}

	@Override
	public void execute(IAction action)
	{
		
		// There is no fallback to the helper's current project here, so with no selection execute
		// does nothing.
		if (project == null)  
		{
			JobScheduler.getInstance().execute(new Runnable()
			{
				public void run()
				{
					project = ProjectSelection.getProject();
				}
			}, false);
		}
		
		if (project != null) 
		{
			// prepareClient runs before openClient each time a project is found.
			VPSDEECPlugin.getDefault().getTeamworkManager().prepareClient();
			VPSDEECPlugin.getDefault().getTeamworkManager().openClient(project);
		}
	}

	public void setAction(IAction action)
	{
		this.action = action;
	}
}
