// Stand-in for the SDE's project menu Update: v.actions.UpdateAction under another name.
package v.projectactions;

import v.actions.UpdateAction;

public class TeamworkUpdateAction extends UpdateAction {

	public TeamworkUpdateAction(Object owner) {
		super(owner);
	}
}
