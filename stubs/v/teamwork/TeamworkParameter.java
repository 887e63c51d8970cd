// Stand-in for the modelling core's teamwork parameter: what a commit is given, with the open copy of the project it commits.
package v.teamwork;

import core.model.ProjectTree;

public class TeamworkParameter {

	private ProjectTree updateInfo;

	/** The mode is the caller's request code; the stand-in's commit has one kind only. */
	public TeamworkParameter(int mode) {
	}

	/** The workspace's open copy of the project; null when it has none. */
	public ProjectTree getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(ProjectTree updateInfo) {
		this.updateInfo = updateInfo;
	}
}
