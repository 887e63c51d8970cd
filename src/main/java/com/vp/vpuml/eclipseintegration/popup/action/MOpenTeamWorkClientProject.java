/*
 * Context-menu action that opens a teamwork project, always enabled. run calls the inherited
 * startup run, makes the selected project ModelBinder's active element, puts the context's earlier
 * project back, initialises ModelBinder once, then calls ensureOpened and openTeamworkProject.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import core.arm.ModelController;
import core.integration.ErrorHandler;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.project.ProjectHolder;
import core.binding.ModelBinder;

public class MOpenTeamWorkClientProject extends AbstractStartupAction {
	private ISelection selection = null;

	public MOpenTeamWorkClientProject() {
		super();
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
        super.run(action);
        try {
            Object selectedObject = ((IStructuredSelection)selection).getFirstElement();
            // Only a selected project proceeds; any other first element makes run do nothing past
            // the startup step.
            if (selectedObject instanceof IJavaProject) {
                IJavaProject selectedProject = (IJavaProject) selectedObject;
                // The project held before setActiveElement is written back right after it, so the
                // context ends holding the same project it held on entry.
                IJavaProject prevProject = ((ProjectHolder) AppContext.getInstance().getContext()).getProject();
                ModelBinder.getInstance().setActiveElement((IJavaElement) selectedProject);

                ((ProjectHolder) AppContext.getInstance().getContext()).setProject(prevProject);
                // The flag keeps initialize to the first run that reaches this point.
                if (!ModelBinder.getInstance().isInitialized()) {
                    ModelBinder.getInstance().initialize();
                    ModelBinder.getInstance().setInitialized(true);
                }
                // ensureOpened is called before openTeamworkProject.
                ModelController.getInstance().getModelActions().ensureOpened();
                ModelController.getInstance().getModelActions().openTeamworkProject();
            }
        } catch (Exception ex) {
            // Both exceptions and other throwables go to ErrorHandler.
            ErrorHandler.handle(ex);
        } catch (Throwable ex) {
            ErrorHandler.handle(ex);
        }
    }

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	    Object item = ((IStructuredSelection)this.selection).getFirstElement();
	    // Enabled for any selection; ActionStateUpdater then receives the action.
	    action.setEnabled(true);
        ActionStateUpdater.getInstance().update(action);
	}
}
