// Stand-in for the integration's progress state: whether progress is shown, and whether the model is locked for an update.
package internal.state;

public class ProgressState {

	private static final ProgressState INSTANCE = new ProgressState();
	private volatile boolean suppressed;
	private volatile boolean locked;

	public static ProgressState getInstance() {
		return INSTANCE;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
