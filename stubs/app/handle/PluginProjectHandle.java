// Stand-in for the modelling core's plug-in project handle: the plug-ins' view of the open project model.
package app.handle;

import core.model.ProjectModel;

public class PluginProjectHandle {

	private ProjectModel model;

	public PluginProjectHandle(ProjectModel model) {
		this.model = model;
	}

	public void close() {
		model = null;
	}
}
