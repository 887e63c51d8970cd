/*
 * Popup action on the Java editor that saves the edited file and pushes its types into the model.
 * run finds the active editor through the active or first workbench window. It proceeds only for a
 * compilation unit editor whose input is a compilation unit. If the unit's project is closed in
 * the model binder, the user is warned. Otherwise the editor is saved, the model is updated from
 * that unit's types, and the controller is refreshed. Failures in run and in the update go to
 * ErrorReporter.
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
import core.context.AppContext;
import core.diagnostics.ErrorReporter;
import core.arm.ModelController;

public class EEditorUpdateModelAction implements IEditorActionDelegate, IObjectActionDelegate {
	private ISelection selection = null;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * Falls back to the first workbench window when none is active, and returns null when none
	 * exists.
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

		try {
			if  (activeEditor instanceof CompilationUnitEditor) {
				CompilationUnitEditor ceditor = (CompilationUnitEditor) activeEditor;
				Object viewInput = ceditor.getViewPartInput();

				if (viewInput instanceof ICompilationUnit) {
					final ICompilationUnit unit = (ICompilationUnit) viewInput;
					final IJavaProject javaProject = unit.getJavaProject();

					// A closed project has to be opened by the user first
					if (ModelBinder.getInstance().isProjectClosed(javaProject)) {
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), "UML Studio", "Please open UML Studio Project first.");
					}
					else {
						// Saves without a progress monitor, and always before the model update.
						ceditor.doSave(null);
						updateModel(unit);
					}

				}
			}
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	private void updateModel(ICompilationUnit unit) {
		try {
			// Unlike the menu action, the update comes before the refresh, and it covers only this
			// unit's top-level types.
			ModelController.getInstance().getModelActions().updateModelFromTypes(unit.getTypes(), AppContext.getInstance().getProjectHolder(), true );
			ModelController.getInstance().getController().refresh();
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

}
