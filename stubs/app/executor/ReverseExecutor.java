// Stand-in for the modelling core's reverse executor: runs a reverse job.
package app.executor;

public class ReverseExecutor {

	/** Runs the job; the owner is what a desktop run shows progress over, and a command-line run shows none. */
	public static void execute(Runnable job, Object owner) {
		job.run();
	}
}
