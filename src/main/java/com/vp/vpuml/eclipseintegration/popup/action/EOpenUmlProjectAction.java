/*
 * Popup action that opens a Java project in the model and controls when that command is enabled.
 * run first saves the window state through the base class. Then, if the first selected element is
 * itself a Java project, it syncs that project and refreshes the controller once sync completes.
 * selectionChanged enables the action only for a syncable project other than the one held in the
 * application context. The public two-argument updateActionState skips that last check.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import javax.swing.JOptionPane;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import core.we.DebugConfig;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.diagnostics.ErrorReporter;
import core.arm.ModelController;
import core.project.ProjectHolder;
import core.integration.Callback;
import core.integration.ErrorHandler;
import core.integration.SyncManager;

public class EOpenUmlProjectAction extends AbstractStartupAction {
	private ISelection selection = null;

	public void openProject(IAction action) {
		try {
			// Reads only the first selected element, and any Java element resolves to its
			// enclosing project.
			Object sel = ((IStructuredSelection) this.selection).getFirstElement();
			if (sel instanceof IJavaElement) {
				IJavaElement activeElement = (IJavaElement) sel;

				IJavaProject javaProject = activeElement.getJavaProject();

				SyncManager.getInstance().open(javaProject);
			}
		}
		catch (Exception e) {
			if (DebugConfig.debug) {
				// for debug
				String stk = e + "\n";
				for (int i = 0; i < e.getStackTrace().length; i++)
					stk += e.getStackTrace()[i].toString() + "\n";
				JOptionPane.showMessageDialog(null, " " + stk);
			}
			else {
				// error handler
				ErrorHandler.handle(e);
			}
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		super.run(action);

		try {
			Object sel = ((IStructuredSelection) this.selection).getFirstElement();
			// Unlike openProject, this path acts only when the selected element is the project
			// itself, and any other Java element does nothing.
			if (sel instanceof IJavaProject) {
				IJavaProject javaProject = (IJavaProject) sel;

				SyncManager.getInstance().sync(javaProject, new Callback() {
					public void onComplete(boolean success) {
						// refresh model controller
						ModelController.getInstance().getController().refresh();
					}
				});

			}
		}
		catch (Throwable e) {
			// Catches Throwable, not only Exception.
			ErrorReporter.report(e);
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		EOpenUmlProjectAction.updateActionState(action, this.selection, true);
	}

	public static void updateActionState(IAction action, ISelection selection) {
		EOpenUmlProjectAction.updateActionState(action, selection, false);
	}

	private static void updateActionState(IAction action, ISelection selection, boolean verifyWithActiveProject) {
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		// When the first element is not a Java element, the enabled flag stays as it was before
		// ActionStateUpdater runs.
		if (obj instanceof IJavaElement && obj != null) {
			IJavaElement activeProject = (IJavaElement) obj;
			IJavaProject obj2 = activeProject.getJavaProject();
			IJavaProject vpProject = ((ProjectHolder) (Object) AppContext.getInstance().getProjectHolder()).getProject();

			// Projects are matched by element name, so with verification on, selecting a project
			// named app while the held project is also named app disables the action.
			if (verifyWithActiveProject && (vpProject != null && obj2.getElementName().equals(vpProject.getElementName()))) {
				action.setEnabled(false);
			}
			else if (SyncManager.getInstance().isSyncable(obj2)) {
				action.setEnabled(true);
			}
			else {
				action.setEnabled(false);
			}
		}

		ActionStateUpdater.getInstance().update(action);
	}
}
