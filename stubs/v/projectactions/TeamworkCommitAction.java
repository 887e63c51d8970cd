// Stand-in for the SDE's project menu Commit: v.actions.CommitAction under another name.
package v.projectactions;

import v.actions.CommitAction;

public class TeamworkCommitAction extends CommitAction {

	public TeamworkCommitAction(Object owner) {
		super(owner);
	}
}
