// Stand-in for the modelling core's workbench part listener: whether one of the core's editors is the active part.
package v.listeners;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

import platform.editors.DiagramEditor;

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
	}

	public void partDeactivated(IWorkbenchPart part) {
		state.active = false;
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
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
