// Stand-in for the modelling core's action log: one entry of the message pane (type and text).
package v.events;

public class ActionLog {

	private int type;
	private String message;

	public void setType(int type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String toString() {
		return type + ": " + message;
	}
}
