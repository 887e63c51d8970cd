// Stand-in for the SDE's auto synchronization switch: turned on and off by the user; the stand-in core has no background synchronization to start.
package v.actions;

public class PerspectiveAutoSynchronizationAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public PerspectiveAutoSynchronizationAction(Object owner) {
		super("Auto Synchronization");
		putValue(SELECTED_KEY, Boolean.FALSE);
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() {
		putValue(SELECTED_KEY, !Boolean.TRUE.equals(getValue(SELECTED_KEY)));
	}
}
