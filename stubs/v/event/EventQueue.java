// Stand-in for the modelling core's event queue: posted messages go to the message log at once.
package v.event;

import core.log.LogLevel;
import core.log.MessageLog;

public class EventQueue {

	private static final EventQueue INSTANCE = new EventQueue();

	public static EventQueue getInstance() {
		return INSTANCE;
	}

	/** Delivers the event: the stand-in writes it to the message log. */
	public void post(Object event) {
		MessageLog.getInstance().addMessage(LogLevel.INFO, event, String.valueOf(event), false);
	}

	public void add(Object event) {
		post(event);
	}
}
