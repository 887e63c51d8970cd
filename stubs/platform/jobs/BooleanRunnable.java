// Stand-in for the modelling core's work that answers yes or no, run on the user-interface thread.
package platform.jobs;

public interface BooleanRunnable {

	boolean run();
}
