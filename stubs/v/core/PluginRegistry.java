// Stand-in for the modelling core's plug-in registry: the plug-ins the application has loaded (none here).
package v.core;

public class PluginRegistry {

	private static Object plugin;
	private static app.project.Project2 project;

	/** The IDE plug-in the core runs in. */
	public static void setPlugin(Object plugin) {
		PluginRegistry.plugin = plugin;
	}

	/** The project the IDE plug-in has open, which the core's editors show. */
	public static void setProject(app.project.Project2 project) {
		PluginRegistry.project = project;
	}

	public static app.project.Project2 getProject() {
		return project;
	}
}
