// Stand-in for the modelling core's view part of an IDE: a workbench view that shows one of the core's panes (apart from v.integration.DiagramPart, the session's active part).
package core.ui;

import java.awt.Frame;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.actions.RenameResourceAction;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.ViewPart;

public abstract class DiagramPart extends ViewPart {

	private Composite parent;

	/** Shows the part's pane in the frame. */
	protected abstract void showInFrame(Frame frame);

	public abstract String getViewName();

	/** A part that gives a selection (the Diagram Tree) gets the workbench's rename and delete of the selected resources. */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		setPartName(getViewName());
		ISelectionProvider provider = getSite().getSelectionProvider();
		if (provider != null) {
			addResourceAction(ActionFactory.RENAME.getId(), new RenameResourceAction(getSite().getShell()), provider);
			addResourceAction(ActionFactory.DELETE.getId(), new DeleteResourceAction(getSite().getShell()), provider);
		}
		createControl(parent);
	}

	private void addResourceAction(String id, SelectionListenerAction action, ISelectionProvider provider) {
		provider.addSelectionChangedListener(action);
		getViewSite().getActionBars().setGlobalActionHandler(id, action);
	}

	/** The part's content: an AWT frame embedded in the part, which the pane fills. */
	protected void createControl(Composite parent) {
		showInFrame(SWT_AWT.new_Frame(new Composite(parent, SWT.EMBEDDED)));
	}

	public void setFocus() {
		if (parent != null && !parent.isDisposed()) {
			parent.setFocus();
		}
	}

	/** Shows the content of the viewer the part's selection provider is attached to anew, on the user-interface thread. */
	public void refresh() {
		final ISelectionProvider provider = getSite().getSelectionProvider();
		if (provider instanceof DiagramSelectionProvider && parent != null && !parent.isDisposed()) {
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					((DiagramSelectionProvider) provider).refresh();
				}
			});
		}
	}
}
