// Stand-in for the SDE's project menu History: v.actions.CommitHistoryAction under another name.
package v.projectactions;

import v.actions.CommitHistoryAction;

public class TeamworkHistoryAction extends CommitHistoryAction {

	public TeamworkHistoryAction(Object owner) {
		super(owner);
	}
}
