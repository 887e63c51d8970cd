// Stand-in for the modelling core's remote project (also called TeamworkProject): a project on the team server, by its path there.
package core.remote;

public class RemoteProject {

	private final String path;

	public RemoteProject(String path) {
		this.path = path;
	}

	/** The project's path in the repository, with "/" between folders ("shop", "sales/shop"). */
	public String getPath() {
		return path;
	}
}
