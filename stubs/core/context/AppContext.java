// Stand-in for the modelling core's application context: the one running application's registries.
package core.context;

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
}
