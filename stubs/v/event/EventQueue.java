// Stand-in for the modelling core's event queue: the entries the message pane shows, in order.
package v.event;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {

	private static final EventQueue INSTANCE = new EventQueue();

	private final List<Object> events = new ArrayList<Object>();

	public static EventQueue getInstance() {
		return INSTANCE;
	}

	public synchronized void add(Object event) {
		events.add(event);
		System.err.println(event);
	}
}
