// Stand-in for the integration's operation guard: whether an operation on the model runs.
package internal.state;

public class OperationGuard {

	private static final OperationGuard INSTANCE = new OperationGuard();
	private volatile boolean running;

	public static OperationGuard getInstance() {
		return INSTANCE;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
