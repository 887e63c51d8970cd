// Stand-in for the SDE's What's Going On: tells whether the team server has revisions the workspace copy lacks.
package v.actions;

import java.io.File;

import core.remote.RemoteProject;

public class WhatsGoingOnAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public WhatsGoingOnAction(Object owner) {
		super("What's Going On");
	}

	protected void perform() throws Exception {
		RemoteProject remote = remoteProject();
		File local = project().getProjectFile();
		String[] revisions = new File(service().getLoginAccount().getRepository(), remote.getPath()).list((folder, name) -> name.matches("[0-9]+\\.vpp"));
		int newest = 0;
		for (String revision : revisions) {
			newest = Math.max(newest, Integer.parseInt(revision.replace(".vpp", "")));
		}
		int base = Integer.parseInt(local.getName().replace(".vpp", ""));
		tell(newest > base ? remote.getPath() + " has revisions " + (base + 1) + " to " + newest + " on the server; update to get them." : remote.getPath() + " is up to date.");
	}
}
