// Stand-in for the SDE's progress tracker: counts the long operations that run, as a busy indicator would show them.
package v.nbutil;

public class ProgressTracker {

	private static int running;

	/** An operation starts; each begin is to be followed by one end. */
	public static synchronized void begin() {
		running++;
	}

	public static synchronized void end() {
		running--;
	}

	/** Whether an operation has begun and not ended. */
	public static synchronized boolean isRunning() {
		return running > 0;
	}
}
