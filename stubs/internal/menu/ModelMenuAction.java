// Stand-in for the integration's model menu actions: the base of the main menu's actions on the current model.
package internal.menu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.project.Project2;
import core.diagnostics.ErrorReporter;
import internal.bridge.NodeBridge;

/** Enabled while there is a current model, unless the subclass says otherwise; errors are shown. */
public abstract class ModelMenuAction extends AbstractAction {

	protected ModelMenuAction(String name) {
		super(name);
	}

	public boolean isEnabled() {
		return model() != null;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			perform();
		} catch (Exception ex) {
			ErrorReporter.showError(ex);
		}
	}

	protected abstract void perform() throws Exception;

	protected static Project2 model() {
		return NodeBridge.getInstance().getCurrentModel();
	}

	/** Makes the model current for the current IDE project. */
	protected static void setModel(Project2 model) {
		NodeBridge.getInstance().setCurrent(NodeBridge.getInstance().getCurrentProject(), model);
	}
}
