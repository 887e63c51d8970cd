/*
 * Context-menu action that updates the whole model from the project of the first selected Java
 * element. When ModelBinder reports that project busy, the update waits for
 * SyncManager.prepareProject's callback; otherwise it runs at once. Enablement follows the same
 * busy check.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import core.arm.ModelController;
import core.diagnostics.ErrorReporter;
import core.integration.Callback;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.binding.ModelBinder;

public class EUpdateModelAction implements IObjectActionDelegate {

	private ISelection selection = null;

	public EUpdateModelAction() {
		super();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
	    // The first element is read outside the try, so a selection that is not structured throws
	    // from run instead of being logged.
	    Object item = ((IStructuredSelection)this.selection).getFirstElement();
        boolean forceFinish = false;
        try {
            if (item instanceof IJavaElement) {
                IJavaElement element = (IJavaElement) item;
                final IJavaProject project = element.getJavaProject();
                if (ModelBinder.getInstance().isBusy(project)) {
                    // Once set, updateModel runs only from the callback; a failure in
                    // prepareProject after this point is logged and no update runs here.
                    forceFinish = true;
                    SyncManager.getInstance().prepareProject(project, new Callback() {
                    public void onFinished(boolean forced) {
                        updateModel(item);
                    }
                });
                }
            }
        } catch (Exception ex) {
            ErrorReporter.logError(ex);
        }
        
        // Reached when the project was not busy, or when the busy check failed before the flag was
        // set.
        if (!forceFinish) { // is already finish, just run
            updateModel(item);
        }      
	}
	
	final void updateModel(Object selectedObject) {
	    // The model is updated from the project of the selected Java element, as the enablement checks it.
	    if(selectedObject instanceof IJavaElement)
            ModelController.getInstance().getModelActions().updateModelFromProject(((IJavaElement)selectedObject).getJavaProject(), AppContext.getInstance().getContext(), true);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		// Starts disabled, so only a Java element in a project that is not busy enables it.
		action.setEnabled(false);
        Object item = ((IStructuredSelection)this.selection).getFirstElement();
        if (item instanceof IJavaElement) {
            IJavaElement element = (IJavaElement) item;
            IJavaProject project = element.getJavaProject();
            if (!ModelBinder.getInstance().isBusy(project)) {
                action.setEnabled(true);
            }
        }
        ActionStateUpdater.getInstance().update(action);
	}
}
