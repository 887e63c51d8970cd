// Stand-in for the modelling core's project loader: how the team service opens a workspace's copy of a server project.
package core.teamwork;

import core.model.ProjectModel;
import core.remote.RemoteProject;

public interface ProjectLoader {

	ProjectModel loadProjectWritable(RemoteProject item);

	ProjectModel loadProjectReadOnly(RemoteProject item);

	/** Null when the workspace has no copy. */
	ProjectModel loadProject(RemoteProject item, boolean canWrite);

	/** The service is done with the loader. */
	void release();

	void onProjectClosed(RemoteProject item);

	/** A newer revision of the project has been brought into the workspace. */
	void onProjectUpdated(RemoteProject item);
}
