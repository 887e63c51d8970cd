// Stand-in for the modelling core's message log (the message pane): messages go to standard error.
package core.log;

public class MessageLog {

	private static final MessageLog INSTANCE = new MessageLog();

	public static MessageLog getInstance() {
		return INSTANCE;
	}

	/** Writes the message with its level; source and show (bring the pane forward) have no use here. */
	public void addMessage(LogLevel level, Object source, String message, boolean show) {
		System.err.println(level + ": " + message);
	}
}
