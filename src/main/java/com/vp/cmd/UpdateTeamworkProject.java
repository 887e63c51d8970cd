/*
 * Command-line entry point that logs in to a teamwork server and updates either one named project
 * or every project the server lists. updateProjects checks the arguments, initializes support, and
 * connects a TeamworkService to a command-line action service. It then logs in through loginUser,
 * which can hand off to a browser and poll. Each project path is resolved on the server, opened
 * from its local copy by openProjectForUpdate, and passed to updateProject. The connection and
 * created resources are released in a finally block, and shutdown follows only when the try block
 * completes normally.
 */
package com.vp.cmd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import core.auth.AuthRequester;
import core.bye.TWKActionService;
import core.bye.TeamworkException;
import app.cli.CmdSupport;
import core.diagnostics.ErrorReporter;
import core.login.AuthParams;
import core.login.ServerAccount;
import core.login.ServerType;
import core.model.ModelElement;
import core.model.ProjectModel;
import core.model.ProjectTree;
import core.net.UrlBuilder;
import app.project.Project2;
import core.remote.RemoteProject;
import core.remote.UpdateMonitor;
import core.session.LoginAccount;
import core.session.LoginResult;
import core.teamwork.ProjectFileHandler;
import core.teamwork.ProjectLoader;
import core.teamwork.TeamworkService;
import core.teamwork.UpdateOptions;
import core.ui.BrowserLauncher;
import platform.model.ModelContainer;
import v.twkresult.TeamworkResult;
import app.strategy.ResourceCleaner;

public class UpdateTeamworkProject {

	public static void main(String[] args) {
		new UpdateTeamworkProject().updateProjects(args);
	}

	private void updateProjects(String[] command) {

		// Reads the options project, allprojects (only its presence counts) and workspace.
		Properties prop = CmdSupport.parseArguments(command);
		String path = prop.getProperty("project");
		boolean allprojects = prop.getProperty("allprojects") != null;
		String workspace = prop.getProperty("workspace");

		// A workspace is required, plus either a project or allprojects; when both are given,
		// allprojects wins at the branch below.
		if ((path == null && !allprojects) || workspace == null) {
			System.out
					.println("Usage: UpdateTeamworkProject -workspace WORKSPACE [-project PROJECT | -allprojects] [-upgrade-project]");
			return;
		} else {
			// This check runs before CmdSupport.initialize, so a missing workspace returns without
			// initialize or shutdown ever running.
			if (!(new File(workspace)).exists()) {
				System.out.println("Workspace \"" + workspace + "\" does not exist.");
				System.out.println("Update failed");
				return;
			}
		}
		CmdSupport.initialize(prop);

		List<String> projectPaths = new ArrayList<String>();
		TeamworkService projectService = new TeamworkService();
		// Created before the try so that ResourceCleaner.cleanup in the finally block always runs
		// once the context exists.
		Project2 twkContext = ResourceCleaner.createProject();
		try {
			TWKActionService teamworkAction = new TWKActionServiceCommandLineImpl(twkContext);
			// Installed before loginUser, so the service already has the command-line callbacks
			// during login and during the updates.
			projectService.setActionService(teamworkAction);
			LoginResult loginResult = loginUser(projectService, twkContext);
			// When login fails, nothing is updated and control drops to the finally block.
			if (!loginResult.isSuccess()) {
				System.out.println("Login failed");
			} else {
				if (allprojects) {
					// Collects the server path of every project the service returns.
					RemoteProject[] projects = projectService.getProjects();
					for (int i = 0; i < projects.length; i++) {
						projectPaths.add(projects[i].getPath());
					}
				} else {
					projectPaths.add(path);
				}
				if (!projectPaths.isEmpty()) {
					// run update by batch
					for (int i = 0; i < projectPaths.size(); i++) {
						path = (String) projectPaths.get(i);
						System.out.println("Updating project " + new File(path).getName() + "...");
						RemoteProject project = projectService.findProject(path);
						// Skips a path the server does not know and goes on to the next one.
						if (project == null) {
							System.out.println("Not teamwork project.");
							continue;
						}

						// Null when the local file format is unsupported or there is no local
						// copy; that null is passed on to updateProject as it is.
						ProjectTree projectTree = openProjectForUpdate(projectService, project);

						TeamworkResult result = projectService.updateProject(project, projectTree, new UpdateMonitor(), new UpdateOptions(
								3));
						// A null or unsuccessful result prints the result's message, or its error
						// message when the message is empty, and then "Update failed". The loop
						// moves on either way; a successful update prints nothing more.
						if (result == null || !result.isSuccessful()) {
							if (result != null) {
								String message = result.getMessage();
								if (message != null && message.length() > 0) {
									System.out.println(message);
								} else {
									message = result.getErrorMessage();
									if (message != null && message.length() > 0) {
										System.out.println(message);
									}
								}
							}
							System.out.println("Update failed");
							continue;
						}
					}
				}
			}
		} finally {
			// Runs whether or not login succeeded or an exception escaped.
			projectService.getConnection().close();
			ResourceCleaner.cleanup();
		}
		// Outside the finally block, so it is skipped when an exception leaves the try.
		CmdSupport.shutdown();
	}

	/**
	 * For a ServerAccount whose authentication needs a browser, opens a login URL and waits.
	 * Otherwise, or after a TeamworkException is reported, it falls through to a plain login.
	 */
	static LoginResult loginUser(TeamworkService projectService, Project2 twkContext) {
		LoginAccount teamworkAction = projectService.getLoginAccount();
		if (teamworkAction instanceof ServerAccount) {
			ServerAccount pTeamworkAction = (ServerAccount) teamworkAction;

			try {
				AuthParams authParams = new AuthRequester(projectService).requestAuthentication(teamworkAction);
				if (authParams != null && authParams.requiresBrowserLogin()) {
					pTeamworkAction.setToken(authParams.getToken());
					StringBuffer url = new StringBuffer();
					url.append(UrlBuilder.getInstance().buildUrl(pTeamworkAction.getProtocol() == null ? "http://" : pTeamworkAction.getProtocol(), pTeamworkAction.getHost()));
					if (pTeamworkAction.getPort() != null && pTeamworkAction.getPort().length() > 0) {
						url.append(":").append(pTeamworkAction.getPort());
					}
					url.append("/saml2/authn.jsp?");
					if (!(pTeamworkAction.getServerType() == ServerType.ONLINE && "vponline://"
							.equals(pTeamworkAction.getProtocol()))) {
						url.append("mode=vpos&setup=true&");
					}
					url.append("token=");
					url.append(authParams.getToken());

					// open browser
					BrowserLauncher.open(url.toString(), null);

					System.out
							.println("Please login " + authParams.getAccountName() + " from your browser, then wait or press <ENTER> to continue.");
					System.out.println("If your browser does not open, please open the following URL:");
					System.out.println(url.toString());

					// Counts one-second sleeps, so the count roughly tracks seconds spent waiting.
					int count = 0;
					// wait for ENTER, checking the login result every 10 seconds
					while (true) {

						try {
							// available() does not block, so the loop keeps polling. Any pending
							// input consumes one byte and breaks out to the plain login at the
							// end.
							if (System.in.available() > 0) {
								try {
									System.in.read();
								} catch (IOException e1) {
									ErrorReporter.report(e1);
								}
								break;
							}
						} catch (IOException e1) {
							ErrorReporter.report(e1);
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// An interrupted sleep is reported and the loop goes on.
							ErrorReporter.report(e);
						}
						count++;

						// Every tenth pass (count 10, 20, 30, about every 10 seconds) tries to log
						// in. Success returns at once; failure keeps waiting.
						if (count % 10 == 0) {
							LoginResult loginResult = projectService.login(teamworkAction, null);

							if (loginResult.isSuccess()) {
								return loginResult;
							}
						}
					}
				}
			} catch (TeamworkException e1) {
				ErrorReporter.report(e1);
			}
		}
		return projectService.login(teamworkAction, null);
	}

	/**
	 * Builds a loaded ProjectTree from the local copy only when ProjectFileHandler supports the
	 * server version and a local file exists; otherwise it returns null. As a side effect it
	 * installs a loader on the service.
	 */
	static ProjectTree openProjectForUpdate(final TeamworkService projectService, RemoteProject project) {
		if (ProjectFileHandler.isSupported(projectService.getLoginAccount().getServerVersion())
				&& projectService.hasLocalProjectFile(project)) {
			ProjectLoader loader = new ProjectLoader() {

				@Override
				public ProjectModel loadProjectWritable(RemoteProject item) {
					return loadProject(item, true);
				}

				@Override
				public ProjectModel loadProjectReadOnly(RemoteProject item) {
					return loadProject(item, false);
				}

				@Override
				public ProjectModel loadProject(RemoteProject item, boolean canWrite) {
					// Loading works only from the local copy; with no local file the loader
					// returns null.
					File projectfile = projectService.getLocalProjectFile(item);
					if (projectfile != null) {
						ProjectModel project = new ProjectModel(projectfile.getAbsolutePath());
						new ProjectFileHandler(project).load(null, canWrite);
						return project;
					}
					return null;
				}

				@Override
				public void release() {
				}

				@Override
				public void onProjectClosed(RemoteProject item) {
				}

				@Override
				public void onProjectUpdated(RemoteProject item) {
					// After an update, reloads the writable model from disk, refreshes it, then
					// marks every descendant as modified.
					ProjectModel project = loadProjectWritable(item);
					new ProjectFileHandler(project).refresh((String) null);
					processNode(project);
				}

				// Depth-first recursion that marks each descendant, but not the container passed
				// in, as modified; the recursion goes as deep as the tree.
				private void processNode(ModelContainer model) {
					ModelElement[] childModella = model.toChildrenArray();
					if (childModella != null) {
						for (ModelElement child : childModella) {
							child.modified();
							processNode(child);
						}
					}
				}
			};
			// Registered before the first load so the service can later call back into
			// onProjectUpdated.
			projectService.setProjectLoader(loader);

			ProjectModel model = loader.loadProjectWritable(project);
			if (model != null) {
				ProjectTree projectTree = new ProjectTree(projectService, project);
				projectTree.setModel(model);
				// Marked as loaded because the model is already attached, and only then returned.
				projectTree.setLoaded(true);
				return projectTree;
			}
		}
		return null;
	}

}
