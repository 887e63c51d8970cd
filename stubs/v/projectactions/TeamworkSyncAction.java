// Stand-in for the SDE's project menu Synchronize: updates the open team project, then commits it.
package v.projectactions;

import v.actions.CommitAction;
import v.actions.UpdateAction;

public class TeamworkSyncAction extends UpdateAction {

	/** The owner is the menu action that shows this one, or null. */
	public TeamworkSyncAction(Object owner) {
		super(owner);
		putValue(NAME, "Synchronize");
	}

	protected void perform() throws Exception {
		super.perform();
		new CommitAction(null).actionPerformed(null);
	}
}
