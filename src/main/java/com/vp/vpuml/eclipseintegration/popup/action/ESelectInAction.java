/*
 * Popup, editor and window action that selects the chosen Java elements in the model.
 * selectionChanged stores the selection and enables the action only when its first element is a
 * Java element, not a package, whose project is open in the model binder; ActionStateUpdater then
 * adjusts the state. run passes every selected element to the controller. It syncs the first
 * element's project first when that project is closed.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import core.binding.ModelBinder;
import core.vp.ActionStateUpdater;
import core.diagnostics.ErrorReporter;
import core.arm.ModelController;
import core.integration.Callback;
import core.integration.SyncManager;

public class ESelectInAction implements IEditorActionDelegate, IObjectActionDelegate, IWorkbenchWindowActionDelegate {
	private ISelection selection = null;

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

	public void run(IAction action) {
		try {
			Object sel = ((IStructuredSelection) this.selection).getFirstElement();
			if (sel instanceof IJavaElement) {
				IJavaElement activeElement = (IJavaElement) sel;

				IJavaProject javaProject = activeElement.getJavaProject();

				// The whole selection is passed on, but only the first element decides the
				// project.
				final Object[] objects = ((IStructuredSelection) this.selection).toArray();

				// Check if the project is closed, if is closed, open it first
				if (ModelBinder.getInstance().isProjectClosed(javaProject)) {
					// After sync, selection happens in the callback whatever the success flag is.
					SyncManager.getInstance().sync(javaProject, new Callback() {
						public void onComplete(boolean success) {
							ESelectInAction.this.selectElements(objects);
						}
					});
				}
				else {
					this.selectElements(objects);
				}
			}
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Refreshes the controller, then selects all given objects. Exceptions reach run's catch only
	 * on the direct path, not from the sync callback.
	 */
	final void selectElements(Object[] objects) {
		ModelController.getInstance().getController().refresh();
		ModelController.getInstance().getController().selectInModel(objects);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		// Starts disabled, so any selection that fails the checks below leaves it off, and a
		// non-structured selection counts as having no first element.
		action.setEnabled(false);
		Object sel = (this.selection instanceof IStructuredSelection) ? ((IStructuredSelection) this.selection).getFirstElement() : null;
		if (sel instanceof IJavaElement) {
			IJavaElement activeElement = (IJavaElement) sel;
			IJavaProject jProject = activeElement.getJavaProject();
			if (!ModelBinder.getInstance().isProjectClosed(jProject))
				if (!(activeElement instanceof IPackageFragment))
					action.setEnabled(true);
		}
		ActionStateUpdater.getInstance().update(action);
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

}
