// Stand-in for the SDE's Manage Repository: LibraryAction, the team server's projects, by another name.
package v.actions;

public class ManageRepositoryModuleAction extends LibraryAction {

	public ManageRepositoryModuleAction() {
		super(null);
		putValue(NAME, "Manage Repository");
	}
}
