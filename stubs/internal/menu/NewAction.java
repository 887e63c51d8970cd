// Stand-in for the integration's New: makes a new, empty model without a file the current one.
package internal.menu;

import app.project.Project2;

public class NewAction extends ModelMenuAction {

	public NewAction() {
		super("New Project");
	}

	public boolean isEnabled() {
		return true;
	}

	protected void perform() {
		setModel(new Project2());
	}
}
