// Stand-in for the modelling core's login account: the user and the team server (here a repository folder) a workspace signs in to.
package core.session;

import java.io.File;

public class LoginAccount {

	private final String name;
	private final File repository;
	private int serverVersion;

	public LoginAccount(String name, File repository) {
		this.name = name;
		this.repository = repository;
	}

	public String getName() {
		return name;
	}

	/** The folder that keeps the team projects and their revisions. */
	public File getRepository() {
		return repository;
	}

	/** The version the server answered at login; 0 before. */
	public int getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(int serverVersion) {
		this.serverVersion = serverVersion;
	}
}
