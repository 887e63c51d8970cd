// Stand-in for the modelling core's selection provider of a view: the selection of the viewer it is attached to.
package core.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public class DiagramSelectionProvider implements ISelectionProvider, ISelectionChangedListener {

	private final List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
	private Viewer viewer;

	/** Attaches the viewer whose selection this gives; null detaches it, and the selection is empty. */
	public void setViewer(Viewer viewer) {
		if (this.viewer != null) {
			this.viewer.removeSelectionChangedListener(this);
		}
		this.viewer = viewer;
		if (viewer != null) {
			viewer.addSelectionChangedListener(this);
		}
	}

	/** Shows the viewer's content anew. */
	public void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	public ISelection getSelection() {
		return viewer == null ? StructuredSelection.EMPTY : viewer.getSelection();
	}

	public void setSelection(ISelection selection) {
		if (viewer != null) {
			viewer.setSelection(selection);
		}
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	/** Passes the viewer's selection changes on, as this provider's. */
	public void selectionChanged(SelectionChangedEvent event) {
		SelectionChangedEvent own = new SelectionChangedEvent(this, event.getSelection());
		for (ISelectionChangedListener listener : new ArrayList<ISelectionChangedListener>(listeners)) {
			listener.selectionChanged(own);
		}
	}
}
