// Stand-in for the SDE's start-up agent: starts the SDE manager so that projects can be opened.
package v.nbsde;

public class StartupAgent {

	public void start() {
		SdeManager.getInstance().start();
	}
}
