// Stand-in for the modelling core's session of an IDE integration: the open project, the core's editors and the active one.
package v.integration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IWorkbenchPage;

import app.project.Project2;
import platform.editors.DiagramEditor;
import v.editors.ReferenceEditor;

/** The editors register themselves as they open and close (DiagramEditor.init and dispose). */
public class SessionManager {

	private static final List<DiagramEditor> editors = new ArrayList<DiagramEditor>();

	private DiagramEditor activeEditor;
	private IWorkbenchPage activePage;
	private Project2 project;
	private boolean listening = true;

	public static synchronized void opened(DiagramEditor editor) {
		editors.add(editor);
	}

	public static synchronized void closed(DiagramEditor editor) {
		editors.remove(editor);
	}

	/** Every open editor of the core. */
	public static synchronized DiagramEditor[] getOpenEditors() {
		return editors.toArray(new DiagramEditor[editors.size()]);
	}

	/** The open diagram editors, reference editors apart. */
	public DiagramEditor[] getDiagramEditors() {
		List<DiagramEditor> list = new ArrayList<DiagramEditor>();
		synchronized (SessionManager.class) {
			for (DiagramEditor editor : editors) {
				if (!(editor instanceof ReferenceEditor)) {
					list.add(editor);
				}
			}
		}
		return list.toArray(new DiagramEditor[list.size()]);
	}

	public ReferenceEditor[] getReferenceEditors() {
		List<ReferenceEditor> list = new ArrayList<ReferenceEditor>();
		synchronized (SessionManager.class) {
			for (DiagramEditor editor : editors) {
				if (editor instanceof ReferenceEditor) {
					list.add((ReferenceEditor) editor);
				}
			}
		}
		return list.toArray(new ReferenceEditor[list.size()]);
	}

	/** The editor the user works in; active tells whether it shows its diagram. */
	public void setActiveEditor(DiagramEditor editor, boolean active) {
		activeEditor = editor;
		if (editor != null) {
			editor.setActive(active);
		}
	}

	public DiagramPart getActivePart() {
		return activeEditor;
	}

	public void setActivePage(IWorkbenchPage page) {
		activePage = page;
	}

	public void setProject(Project2 project) {
		this.project = project;
	}

	/** Whether the open project may be closed: no editor of it has unsaved changes. */
	public boolean canClose() {
		for (DiagramEditor editor : getDiagramEditors()) {
			if (editor.isDirty()) {
				return false;
			}
		}
		return true;
	}

	/** Whether the session follows the model's changes; off while a model closes. */
	public void setListening(boolean listening) {
		this.listening = listening;
	}
}
