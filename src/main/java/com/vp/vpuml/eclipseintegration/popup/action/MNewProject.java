/*
 * Context-menu action that creates a model for a Java project that has none. Enablement accepts
 * any Java element whose project SyncManager reports without a model, but run acts only when the
 * first selected element is the project itself, calling the inherited startup run, then
 * SyncManager.prepareProject with a callback that calls ensureOpened.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import core.arm.ModelController;
import core.diagnostics.ErrorReporter;
import core.integration.Callback;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;

public class MNewProject extends AbstractStartupAction {

	private ISelection selection = null;

    public MNewProject() {
            super();
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        // The inherited startup run is called before the selection is examined.
        super.run(action);
        try {
    		Object item = ((IStructuredSelection)this.selection).getFirstElement();
            // A selected package or file inside the project enables the action but does nothing
            // here, since only an IJavaProject passes this check.
            if (item instanceof IJavaProject) {
                final IJavaProject jProject = (IJavaProject) item;
                SyncManager.getInstance().prepareProject(jProject, new Callback() {
                    public void onFinished(boolean forced) {
                        ModelController.getInstance().getModelActions().ensureOpened();
                    }
                });
            }
        } catch (Throwable ex) {
            // Throwable is caught, so errors as well as exceptions are only logged.
            ErrorReporter.logError(ex);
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
            IJavaProject project = element.getJavaProject();
            // A project that already has a model disables the action.
            if (SyncManager.getInstance().hasModel(project)) {
                action.setEnabled(false);
            } else {
                action.setEnabled(true);
            }
        }
        
        ActionStateUpdater.getInstance().update(action);
	}
}
