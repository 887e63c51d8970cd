// Stand-in for the modelling core's teamwork actions of an IDE integration.
package shared.teamwork;

public class DiagramActions {

	private boolean initialized;

	/** Readies the actions at start-up. */
	public void init() {
		initialized = true;
	}
}
