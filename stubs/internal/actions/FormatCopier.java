// Stand-in for the modelling core's format copier: turned on and off with its check-box item, on the model editor its provider gives.
package internal.actions;

import org.eclipse.jface.action.IAction;

import internal.editor.ModelEditor;

public class FormatCopier {

	/** What the copier works on. */
	public interface Provider {

		ModelEditor getModelEditor();

		void refreshView();

		IAction getAction();
	}

	private final Provider provider;

	public FormatCopier(Provider provider) {
		this.provider = provider;
	}

	/** On while the item is checked. */
	public void apply(IAction action) {
		provider.getModelEditor().setFormatCopierActive(action.isChecked());
		provider.refreshView();
	}
}
