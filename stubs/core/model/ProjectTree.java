// Stand-in for the modelling core's project tree: a workspace's open copy of a server project, handed to the team service.
package core.model;

import core.remote.RemoteProject;
import core.teamwork.TeamworkService;

public class ProjectTree {

	private ProjectModel model;
	private boolean loaded;

	/** The tree of the project on the service's server. */
	public ProjectTree(TeamworkService service, RemoteProject project) {
	}

	public ProjectModel getModel() {
		return model;
	}

	public void setModel(ProjectModel model) {
		this.model = model;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
