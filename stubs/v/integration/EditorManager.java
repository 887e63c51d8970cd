// Stand-in for the modelling core's editor manager of an IDE integration: the workbench windows and the view panels in them.
package v.integration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

import v.editors.ViewPanel;

public class EditorManager {

	private final List<IWorkbenchWindow> windows = new ArrayList<IWorkbenchWindow>();
	private final List<ViewPanel> views = new ArrayList<ViewPanel>();
	private final List<ViewPanel> pendingViews = new ArrayList<ViewPanel>();

	public synchronized void addWindow(IWorkbenchWindow window) {
		windows.add(window);
	}

	public synchronized void removeWindow(IWorkbenchWindow window) {
		windows.remove(window);
	}

	/** The panels shown in views. */
	public synchronized ViewPanel[] getViews() {
		return views.toArray(new ViewPanel[views.size()]);
	}

	/** The panels made for views that are not shown yet. */
	public synchronized ViewPanel[] getPendingViews() {
		return pendingViews.toArray(new ViewPanel[pendingViews.size()]);
	}
}
