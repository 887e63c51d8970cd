// Stand-in for the SDE's Commit History: lists the revisions of the open team project on the team server.
package v.actions;

import java.io.File;
import java.util.Arrays;

import core.remote.RemoteProject;

public class CommitHistoryAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public CommitHistoryAction(Object owner) {
		super("Commit History");
	}

	protected void perform() throws Exception {
		RemoteProject remote = remoteProject();
		String[] revisions = new File(service().getLoginAccount().getRepository(), remote.getPath()).list((folder, name) -> name.matches("[0-9]+\\.vpp"));
		Arrays.sort(revisions, (a, b) -> Integer.parseInt(a.replace(".vpp", "")) - Integer.parseInt(b.replace(".vpp", "")));
		tell("Revisions of " + remote.getPath() + ": " + String.join(", ", revisions).replace(".vpp", ""));
	}
}
