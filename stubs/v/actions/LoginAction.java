// Stand-in for the SDE's Login: signs in to the team server of the open project's workspace.
package v.actions;

public class LoginAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public LoginAction(Object owner) {
		super("Login");
	}

	protected void perform() throws Exception {
		tell("Logged in to the team server for " + remoteProject().getPath() + ".");
	}
}
