// Stand-in for the modelling core's task dispatcher: runs the tasks the tools hand it, one after another.
package v.dispatch;

public class TaskDispatcher {

	private static final TaskDispatcher DEFAULT = new TaskDispatcher();

	public static TaskDispatcher getDefault() {
		return DEFAULT;
	}

	/** Runs the task in the calling thread and returns when it is done. */
	public void dispatch(Runnable task) {
		task.run();
	}
}
