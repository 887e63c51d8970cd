/*
 * Editor and window menu action that rebuilds the model from the Java project of the file in the
 * active editor. run resolves the recorded editor to its compilation unit. If that unit's project
 * is closed in the model binder, run syncs the project and updates in the callback; otherwise it
 * updates directly. Updating refreshes the controller, then has the model actions update from the
 * whole project, not just the one file, using the shared project holder.
 */
package com.vp.vpuml.eclipseintegration.menus.action;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import core.binding.ModelBinder;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.diagnostics.ErrorReporter;
import core.arm.ModelController;
import core.integration.Callback;
import core.integration.SyncManager;

public class EUpdateUMLModel implements IEditorActionDelegate, IWorkbenchWindowActionDelegate {
	private ISelection selection = null;
	private IEditorPart activeEditor = null;

	public void run(final IAction action) {
		// Does nothing while ActionStateUpdater reports busy.
		if (ActionStateUpdater.getInstance().isBusy()) {
			return;
		}

		try {
			final ICompilationUnit unit = this.getCompilationUnit(this.activeEditor);
			final IJavaProject javaProject = unit.getJavaProject();

			// Check if the project is closed, if is closed, open it first
			if (ModelBinder.getInstance().isProjectClosed(javaProject)) {
				SyncManager.getInstance().sync(javaProject, new Callback() {
					public void onComplete(boolean success) {
						// Called from the sync callback regardless of the success flag.
						EUpdateUMLModel.this.updateModel(unit);
					}
				});
			}
			else {
				this.updateModel(unit);
			}
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void updateModel(ICompilationUnit unit) {
		try {
			Object[] objects = { unit };
			ModelController.getInstance().getController().refresh();
			ModelController.getInstance().getModelActions().updateModelFromProject(unit.getJavaProject(), AppContext.getInstance().getProjectHolder(), true);
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		// Enablement is decided entirely by ActionStateUpdater.
		ActionStateUpdater.getInstance().update(action);
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.activeEditor = targetEditor;
	}

	public ICompilationUnit getCompilationUnit(IEditorPart editor) {
		// Returns null unless the editor is a Java compilation unit editor.
		if (editor instanceof CompilationUnitEditor) {
			return (ICompilationUnit) ((CompilationUnitEditor) editor).getViewPartInput();
		}

		return null;
	}
}
