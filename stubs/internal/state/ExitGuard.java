// Stand-in for the integration's exit guard: whether the IDE is closing.
package internal.state;

public class ExitGuard {

	private static final ExitGuard INSTANCE = new ExitGuard();
	private volatile boolean closing;

	public static ExitGuard getInstance() {
		return INSTANCE;
	}

	public boolean isClosing() {
		return closing;
	}

	public void setClosing(boolean closing) {
		this.closing = closing;
	}
}
