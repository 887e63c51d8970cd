// Stand-in for the SDE's project menu Share: puts the open project on the team server as the first revision of a new server project named after its file.
package v.projectactions;

import java.io.File;
import java.nio.file.Files;

import v.actions.SdeAction;

public class TeamworkShareAction extends SdeAction {

	/** The owner is the menu action that shows this one, or null. */
	public TeamworkShareAction(Object owner) {
		super("Share Project...");
	}

	protected void perform() throws Exception {
		File file = project().getProjectFile();
		String name = file.getName().replaceFirst("\\.vpp$", "");
		File folder = new File(service().getLoginAccount().getRepository(), name);
		if (!project().save(null) || !folder.mkdirs()) {
			throw new IllegalStateException("Cannot share " + file + " as " + name + ".");
		}
		Files.copy(file.toPath(), new File(folder, "1.vpp").toPath());
		tell("Shared " + file.getName() + " as " + name + ".");
	}
}
