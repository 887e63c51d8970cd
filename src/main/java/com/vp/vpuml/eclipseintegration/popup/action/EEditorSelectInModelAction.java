/*
 * Popup action on the Java editor that selects the edited file in the model. run looks up the
 * active editor itself, since setActiveEditor is ignored. It acts only on a compilation unit
 * editor whose input is a compilation unit. If the project is closed in the model binder, it warns
 * the user instead of syncing, unlike the menu actions.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.UIPlugin;

import core.binding.ModelBinder;
import core.arm.ModelController;

public class EEditorSelectInModelAction implements IEditorActionDelegate, IObjectActionDelegate {
	private ISelection selection = null;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * Prefers the active workbench window and falls back to the first open one, and returns null
	 * when no window exists.
	 */
	public IWorkbenchWindow getActiveWindow() {
		IWorkbench wb = UIPlugin.getDefault().getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = wb.getWorkbenchWindows();
			if (windows != null && windows.length > 0) {
				window = windows[0];
			}
		}
		return window;
	}

	public void run(IAction action) {

		IEditorPart activeEditor = getActiveWindow().getActivePage().getActiveEditor();
		if (activeEditor instanceof CompilationUnitEditor) {
			Object viewInput = ((CompilationUnitEditor) activeEditor).getViewPartInput();
			if (viewInput instanceof ICompilationUnit) {
				final ICompilationUnit unit = (ICompilationUnit) viewInput;
				final IJavaProject javaProject = unit.getJavaProject();

				// A closed project has to be opened by the user first
				if (ModelBinder.getInstance().isProjectClosed(javaProject)) {
					// No sync is attempted, so the user must open the project and then retry.
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), "UML Studio", "Please open UML Studio Project first.");
				}
				else {
					selectInModel(unit);
				}
			}
		}
	}

	private void selectInModel(ICompilationUnit unit) {
		// There is no try/catch here, so exceptions from refresh or selection propagate to the
		// caller.
		ModelController.getInstance().getController().refresh();
		ModelController.getInstance().getController().selectInModel( new Object[]{ unit } );
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

}
