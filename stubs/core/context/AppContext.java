// Stand-in for the modelling core's application context: the one running application's registries.
package core.context;

import core.project.ProjectHolder;
import v.core.PluginRegistry;

public class AppContext {

	private static final AppContext INSTANCE = new AppContext();

	private final PluginRegistry pluginRegistry = new PluginRegistry();

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public PluginRegistry getPluginRegistry() {
		return pluginRegistry;
	}

	private ProjectHolder projectHolder;

	/** The IDE project the modelling window works for (UML integrations); made on first use. */
	public ProjectHolder getProjectHolder() {
		if (projectHolder == null) {
			projectHolder = new ProjectHolder();
		}
		return projectHolder;
	}

	public ProjectHolder getContext() {
		return getProjectHolder();
	}
}
