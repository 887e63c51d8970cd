// Stand-in for the modelling core's workbench selection listener: keeps the last selection of the workbench.
package v.listeners;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class SelectionListener implements ISelectionListener {

	private static final SelectionListener INSTANCE = new SelectionListener();

	private ISelection selection;

	public static SelectionListener getInstance() {
		return INSTANCE;
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		this.selection = selection;
	}

	/** The last selection a workbench window reported, or null. */
	public ISelection getSelection() {
		return selection;
	}
}
