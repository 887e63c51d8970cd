// Stand-in for the modelling core's base of IDE plug-in classes: gives them the core's platform.
package internal.plugin;

import v.ide.IdeController;

public class PluginBase {

	/** The core as started in the IDE. */
	public IdeController getPlatform() {
		return IdeController.getInstance();
	}
}
