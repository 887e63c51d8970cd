// Stand-in for the modelling core's action on the active diagram editor: enabled while one is active; its controller does the editor's commands.
package internal.actions;

import org.eclipse.core.resources.IProject;

import com.vp.vpsde.ec.VPSDEECPlugin;

import internal.integration.EditorController;
import platform.editors.DiagramEditor;
import v.sde.BaseAction;

public abstract class EditorAction extends BaseAction {

	@Override
	public boolean isEnabled(Object element) {
		return getEditor() != null;
	}

	/** The controller of the session's active editor, or null when none is active. */
	public EditorController getEditor() {
		VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
		Object part = plugin == null || plugin.getSessionManager() == null ? null : plugin.getSessionManager().getActivePart();
		return part instanceof DiagramEditor ? EditorController.of((DiagramEditor) part) : null;
	}

	public EditorController getController() {
		return getEditor();
	}

	/** The workspace project of the active editor's file, or null. */
	public IProject getTarget() {
		return getEditor() == null ? null : getEditor().getActiveDiagramEditor().getEclipseProject();
	}
}
