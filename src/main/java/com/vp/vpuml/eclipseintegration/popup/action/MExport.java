/*
 * Context-menu action that exports the project of the first selected Java element.
 * selectionChanged caches that project and enables the action by ModelTransfer.canExport; run
 * exports only after ExportChecker.confirmExport returns true.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import core.diagnostics.ErrorReporter;
import core.integration.ExportChecker;
import core.integration.ModelTransfer;
import core.vp.ActionStateUpdater;

public class MExport implements IObjectActionDelegate {

	private ISelection selection = null;
	/**
	 * Written only by selectionChanged; if the first element is not a Java element, both this
	 * value and the enablement stay as they were from the previous selection.
	 */
	private IJavaProject project = null;
	
	public MExport() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
	    try {
	        // A null project, meaning no Java element has been selected yet, skips both the
	        // confirmation and the export.
	        if(project != null && ExportChecker.confirmExport(project))
	            ModelTransfer.exportProject(project);
	    }
        catch (Exception ex) {
            // Errors are passed to ErrorReporter.report rather than only logged.
            ErrorReporter.report(ex);
        }
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
        Object item = ((IStructuredSelection)this.selection).getFirstElement();
        if (item instanceof IJavaElement) {
            IJavaElement element = (IJavaElement) item;
            project = element.getJavaProject();
            action.setEnabled(ModelTransfer.canExport(project));
        }

        ActionStateUpdater.getInstance().update(action);
	}

}
