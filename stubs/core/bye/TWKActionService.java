// Stand-in for the modelling core's teamwork action service: what the team service asks of, and tells, the program it runs in.
package core.bye;

import java.awt.Component;
import java.awt.Window;

import app.project.Project2;
import common.xml.ReverseSession;
import core.project.ProjectNode;

public interface TWKActionService {

	boolean hasValidSession();

	void disconnect();

	void notifyAction(String type, ActionParameter[] exceptions, Component source);

	void onMessage(String messageID);

	void onActionWithArgs(String messageID, ActionParameter[] args);

	void onWarning(String messageID);

	void onProgress(String messageID, ProjectNode node);

	void setStatus(String messageID, boolean isStatusValid);

	boolean isReadOnly();

	boolean isInteractive();

	boolean isCancelled();

	boolean isIgnored(String messageID);

	boolean isDirty();

	boolean isBusy();

	boolean isRetryable();

	boolean isAutoLoginDisabled();

	/** The user to log in as; null for the one the user file names. */
	String getUserName();

	Project2 getTeamworkContext();

	/** The workspace's teamworkUser.xml: the account and its repository. */
	String getUserFilePath();

	String getProjectPath(Project2 context);

	String getServerHost();

	String getLoginToken();

	String getTeamworkClientDirectory();

	void onLogin();

	void onLogout();

	void onStatusChanged(int serverStatus);

	void onResult(int servicecode, ProjectNode result);

	void onUpdate();

	/** Where the workspace keeps its copy of the server project at that revision. */
	String getProjectFilePath(String serverProjectPath, String projectVersionId);

	/** Asks the user; false declines. */
	boolean confirmAction(Component parent, String title);

	ReverseSession getProgressListener();

	void onProgressUpdate(String messageID, ReverseSession progressSession);

	void onSaved(String projectPath);

	void setBusy(boolean isBusy);

	Window getParentWindow();

	void onClose();
}
