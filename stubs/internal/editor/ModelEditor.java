// Stand-in for the modelling core's model editor of a diagram editor: here only whether its format copier is on.
package internal.editor;

public class ModelEditor {

	private boolean formatCopierActive;

	public boolean isFormatCopierActive() {
		return formatCopierActive;
	}

	public void setFormatCopierActive(boolean active) {
		formatCopierActive = active;
	}
}
