// Stand-in for the modelling core's start-up task of the IDE integration: sets up the model binder once.
package core.sync;

import core.binding.ModelBinder;

public class StartupTask {

	public void execute() {
		if (!ModelBinder.getInstance().isInitialized()) {
			ModelBinder.getInstance().initialize();
			ModelBinder.getInstance().setInitialized(true);
		}
	}
}
