// Stand-in for the SDE's project menu Login: v.actions.LoginAction under another name.
package v.projectactions;

import v.actions.LoginAction;

public class TeamworkLoginAction extends LoginAction {

	public TeamworkLoginAction() {
		super(null);
	}
}
