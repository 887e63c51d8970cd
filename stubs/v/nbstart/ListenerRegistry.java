// Stand-in for the SDE's listener registry: the lifecycle listeners the SDE manager tells of its project.
package v.nbstart;

import v.nbsde.SdeManager;

public class ListenerRegistry {

	public void add(SdeManager.Listener listener) {
		SdeManager.getInstance().addListener(listener);
	}

	public void remove(SdeManager.Listener listener) {
		SdeManager.getInstance().removeListener(listener);
	}
}
