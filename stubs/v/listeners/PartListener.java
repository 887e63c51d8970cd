// Stand-in for the modelling core's workbench part listener: whether one of the core's editors is the active part, which the session then works in.
package v.listeners;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

import com.vp.vpsde.ec.VPSDEECPlugin;

import platform.editors.DiagramEditor;
import v.integration.SessionManager;

public class PartListener implements IPartListener {

	private static final PartListener INSTANCE = new PartListener();

	private final State state = new State();

	public static PartListener getInstance() {
		return INSTANCE;
	}

	public State getState() {
		return state;
	}

	public void partActivated(IWorkbenchPart part) {
		state.active = part instanceof DiagramEditor;
		if (state.active) {
			VPSDEECPlugin.getInstance().getSessionManager().setActiveEditor((DiagramEditor) part, true);
		}
	}

	public void partDeactivated(IWorkbenchPart part) {
		state.active = false;
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	/** A closed editor is the session's active one no more. */
	public void partClosed(IWorkbenchPart part) {
		SessionManager session = VPSDEECPlugin.getInstance().getSessionManager();
		if (session.getActivePart() == part) {
			session.setActiveEditor(null, false);
		}
	}

	public void partOpened(IWorkbenchPart part) {
	}

	/** What the listener has seen of the parts. */
	public static class State {

		boolean active;

		public boolean isActive() {
			return active;
		}
	}
}
