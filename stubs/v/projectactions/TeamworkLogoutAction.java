// Stand-in for the SDE's project menu Logout: closes the connection to the team server.
package v.projectactions;

import v.actions.SdeAction;

public class TeamworkLogoutAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public TeamworkLogoutAction(Object owner) {
		super("Logout");
	}

	protected void perform() {
		logout();
	}
}
