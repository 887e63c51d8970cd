/*
 * Supplies the teamwork action service for command-line runs, where there is no window and no user
 * interaction. It keeps the Project2 passed to the constructor and uses it for session checks and
 * project paths. Every void callback is empty, and most queries return a fixed value. Directory
 * and file paths are built from the Workspace directory with forward slashes.
 */
package com.vp.cmd;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import core.bye.ActionParameter;
import core.bye.TWKActionService;
import app.project.Project2;
import core.project.ProjectNode;
import app.project.ProjectSaveOption;
import common.xml.ReverseSession;
import core.settings.LoginOptions;
import core.workspace.Workspace;

public class TWKActionServiceCommandLineImpl implements TWKActionService {

	/**
	 * Set once at construction and never replaced; getTeamworkContext returns it and
	 * hasValidSession asks it about the session.
	 */
	private final Project2	teamworkContext;

	public TWKActionServiceCommandLineImpl(Project2 context) {
		this.teamworkContext = context;
	}

	@Override
	public boolean hasValidSession() {
		// The cast picks the isSessionValid overload that takes a ProjectSaveOption.
		return teamworkContext.isSessionValid((ProjectSaveOption) null);
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void notifyAction(String type, ActionParameter[] exceptions, Component source) {
	}

	@Override
	public void onMessage(String messageID) {
	}

	@Override
	public void onActionWithArgs(String messageID, ActionParameter[] args) {
	}

	@Override
	public void onWarning(String messageID) {
	}

	@Override
	public void onProgress(String messageID, ProjectNode node) {
	}

	@Override
	public void setStatus(String messageID, boolean isStatusValid) {
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isInteractive() {
		// Reports itself as interactive, but confirmAction always answers false and
		// getParentWindow gives null, so any confirmation asked through this service is declined.
		return true;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isIgnored(String messageID) {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public boolean isAutoLoginDisabled() {
		// Auto-login counts as disabled exactly when the LoginOptions singleton reports it as not
		// enabled.
		return !LoginOptions.getInstance().isAutoLoginEnabled();
	}

	@Override
	public String getUserName() {
		// User name, server host and login token all come back null, so this service supplies no
		// credentials of its own.
		return null;
	}

	@Override
	public Project2 getTeamworkContext() {
		return teamworkContext;
	}

	@Override
	public String getUserFilePath() {
		// Workspace directory plus a fixed file name: a workspace of /ws gives
		// /ws/teamworkUser.xml on every platform, because the separator is a literal '/'.
		return new StringBuffer(Workspace.getDirectory().getPath()).append("/teamworkUser.xml").toString();
	}

	@Override
	public String getProjectPath(Project2 context) {
		File projectFile = context.getProjectFile();
		// Gives null when the context has no project file.
		return projectFile != null ? projectFile.getPath() : null;
	}

	@Override
	public String getServerHost() {
		return null;
	}

	@Override
	public String getLoginToken() {
		return null;
	}

	@Override
	public String getTeamworkClientDirectory() {
		// Ends with a slash, and buildProjectFilePath adds "/projects/" after it.
		return new StringBuffer(Workspace.getDirectory().getPath()).append("/teamwork_client/").toString();
	}

	@Override
	public void onLogin() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onStatusChanged(int serverStatus) {
	}

	@Override
	public void onResult(int servicecode, ProjectNode result) {
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public String getProjectFilePath(String serverProjectPath, String projectVersionId) {
		// Workspace /ws, server path team/p and version 5 give
		// "/ws/teamwork_client//projects/team/p/5.vpp".
		return buildProjectFilePath(getTeamworkClientDirectory(), serverProjectPath,
				projectVersionId);
	}

	/**
	 * Subclasses may call this but not override it. Each segment is appended as given, so a
	 * serverProjectPath that contains slashes produces nested directories.
	 */
	protected final String buildProjectFilePath(String cacheDir, String serverProjectPath,
			String projectVersionId) {
		StringBuffer path = new StringBuffer(128);
		path.append(cacheDir).append("/projects/").append(serverProjectPath).append('/').append(
				projectVersionId).append(".vpp");
		return path.toString();
	}

	@Override
	public boolean confirmAction(Component parent, String title) {
		// Always declines, whatever the parent or title.
		return false;
	}

	@Override
	public ReverseSession getProgressListener() {
		// No progress listener is offered, so callers get null.
		return null;
	}

	@Override
	public void onProgressUpdate(String messageID, ReverseSession progressSession) {
	}

	@Override
	public void onSaved(String projectPath) {
	}

	@Override
	public void setBusy(boolean isBusy) {
	}

	@Override
	public Window getParentWindow() {
		return null;
	}

	@Override
	public void onClose() {
	}

}
