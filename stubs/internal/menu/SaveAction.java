// Stand-in for the integration's Save: writes the current model to its file, or to a chosen one when it has none.
package internal.menu;

public class SaveAction extends ModelMenuAction {

	public SaveAction() {
		super("Save Project");
	}

	protected void perform() {
		if (model().getProjectFile() == null) {
			new SaveAsAction().perform();
		} else if (!model().save(null)) {
			throw new IllegalStateException("Cannot save " + model().getProjectFile() + ".");
		}
	}
}
