/*
 * Commits a teamwork project from the command line. It first requires -project and -workspace and
 * checks that the workspace folder exists. It then initializes CmdSupport, logs in through
 * UpdateTeamworkProject.loginUser, looks up the remote project by the given path and commits it.
 * Each failure point prints a message and skips the steps after it, yet the server connection,
 * ResourceCleaner resources and CmdSupport are still released. No exit status is set, and a
 * successful commit prints no final message.
 */
package com.vp.cmd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.teamwork.TeamworkService;
import v.teamwork.TeamworkParameter;
import v.twkresult.TeamworkResult;
import v.twkproject.CommitOptions;
import core.remote.RemoteProject;
import app.project.Project2;

public class CommitTeamworkProject {
	
	public static void main(String[] args) {
		new CommitTeamworkProject().commitProject(args);
	}
	
	private void commitProject(String[] args){
		Properties arguments = CmdSupport.parseArguments(args);
		String project = arguments.getProperty("project");
		String workspace = arguments.getProperty("workspace");

		if(project == null || workspace == null){
			System.out.println("Usage: CommitTeamworkProject -workspace WORKSPACE -project PROJECT [-upgrade-project]");
			return;
		}
		
		File workspaceFile = new File(workspace);
		// This check runs before CmdSupport.initialize, so a missing workspace returns without
		// initializing or shutting anything down.
		if(!workspaceFile.exists()){
			System.out.println("Workspace \"" + workspace + "\" does not exist.");
			System.out.println("Commit failed");
			return;
		}
		
		CmdSupport.initialize(arguments);

		List projectPaths = new ArrayList();
		TeamworkService twkManager = new TeamworkService();
		
    	Project2 prj = ResourceCleaner.createProject();
    	
    	try{
    		// The action service is bound to the same Project2 that loginUser and
    		// openProjectForUpdate later receive.
    		twkManager.setActionService(new TWKActionServiceCommandLineImpl(prj));
    		
    		boolean isSuccess = UpdateTeamworkProject.loginUser(twkManager, prj).isSuccess();
    		
    		if(!isSuccess){
    			System.out.println("Login failed");
    		} else {
    			String projectPath = project;
    			
    			// Only the last path segment is printed, e.g. "/work/Demo.vpp" shows as
    			// "Demo.vpp"; findProject receives the full string.
    			System.out.println("Commiting project " + new File(projectPath).getName() + "...");
    			RemoteProject twkProject = twkManager.findProject(projectPath);
    			
    			if(twkProject == null){
    				System.out.println("Not teamwork project.");
    			} else {
			        TeamworkParameter twkParameter = new TeamworkParameter(3);
			        twkParameter.setUpdateInfo(UpdateTeamworkProject.openProjectForUpdate(twkManager, twkProject));

			        TeamworkResult twkResult = twkManager.commit(twkProject, twkParameter, new CommitOptions());
			        if(twkResult == null || twkResult.isSuccessful() == false){		        	
			        	if(twkResult != null){
				        	String msg = twkResult.getMessage();
				        	
				        	// The plain message is preferred; the error message is printed only
				        	// when the message is null or empty.
				        	if(msg != null && msg.length() > 0)
				        		System.out.println(msg);
				        	else if((msg = twkResult.getErrorMessage()) != null && msg.length() > 0)
				        		System.out.println(msg);
			        	}
			        	
			        	System.out.println("Commit failed");
			        }
    			}
    		}
	        
    	}finally{
    		// This runs even when login or the lookup fails, so the connection from twkManager is
    		// closed once the try block has been entered.
    		twkManager.getConnection().close();
    		ResourceCleaner.cleanup();
    	}
    	
    	CmdSupport.shutdown();
    	
    	return;
	}
}
