/*
 * Context-menu action that opens the existing model of a Java project. It is enabled only when the
 * project of the first selected Java element has a model and differs by name from the project held
 * by the application context. run accepts only a selected project and calls
 * SyncManager.prepareProject with a callback that calls ensureOpened.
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
import core.project.ProjectHolder;

public class MOpenProject implements IObjectActionDelegate {
	private ISelection selection = null;

	public MOpenProject() {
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
            Object item = ((IStructuredSelection)this.selection).getFirstElement();
            // Only a project object passes; a selected package enables the action but run does
            // nothing for it.
            if (item instanceof IJavaProject) {
                final IJavaProject jProject = (IJavaProject) item;
                SyncManager.getInstance().prepareProject(jProject, new Callback() {
                    public void onFinished(boolean forced) {
                        ModelController.getInstance().getModelActions().ensureOpened();
                    }
                });
            }
        } catch (Throwable ex) {
            // Throwable is caught and only logged, so no message reaches the user.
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
            // The context is cast to ProjectHolder, so it must implement that type or the cast
            // throws here.
            IJavaProject projectOpened = ((ProjectHolder) AppContext.getInstance().getContext()).getProject();
            // Projects are compared by element name, so the one already open disables the action
            // even if it is a different object; with nothing open the name check is skipped.
            if (projectOpened != null && project.getElementName().equals(projectOpened.getElementName())) {
                action.setEnabled(false);
            } else {
                // Among projects not already open, only those SyncManager reports as having a
                // model enable the action.
                if (SyncManager.getInstance().hasModel(project)) {
                    action.setEnabled(true);
                } else {
                    action.setEnabled(false);
                }
            }
        }
        
        ActionStateUpdater.getInstance().update(action);
	}
}
