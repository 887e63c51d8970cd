/*
 * Toolbar, editor and object-menu action for Eclipse that brings up the diagram view. When the
 * application context holds no project, it collects the names of the open workspace projects and
 * hands them to the project selector. If a Java project is then chosen, it syncs that project and
 * refreshes the diagram view once the sync reports completion. When a project is already held, it
 * refreshes the view at once. On every selection change, the action state updater recomputes the
 * action's state. init stores the workbench window in a field that is never cleared.
 */
package com.vp.vpuml.eclipseintegration.toolbar.action;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import core.arm.ModelController;
import core.integration.Callback;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;
import core.context.AppContext;
import core.project.ProjectHolder;
import internal.selector.ProjectSelector;

public class GoToUMLAction implements IEditorActionDelegate, IObjectActionDelegate, IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow workbenchWindow;

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	public void setAction(IAction action) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.workbenchWindow = window;

	}

	@Override
	public void run(IAction action) {
		// While the updater reports busy, the action ends with no effect.
		if (ActionStateUpdater.getInstance().isBusy())
			return;

		// With no project held, the user is asked to pick one from the workspace; with one held,
		// the else branch only refreshes the diagram view.
		if (((ProjectHolder)AppContext.getInstance().getProjectHolder()).getProject() == null) {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
            IProject[] projects = workspaceRoot.getProjects();

            Vector<String> javaProjects = new Vector<String>();

            for (int i = 0; i < projects.length; i++) {
                // Closed projects are skipped, and each open project is listed by the element name
                // of its Java project handle.
                if (projects[i].isOpen()) {
                    IJavaProject javaProject = JavaCore.create(projects[i]);
                    javaProjects.add(javaProject.getElementName());
                }
            }

            // Copies the vector into the String[] the selector takes; with no open projects the
            // array is empty.
            String[] arr = new String[javaProjects.size()];
            for (int i = 0, n = javaProjects.size(); i < n; i++) {
                arr[i] = javaProjects.elementAt(i).toString();
            }

            ProjectSelector.getInstance().setProjectNames(arr);

            // A sync starts only when the selector has a selection and it yields a non-null Java
            // project; otherwise nothing happens.
            if (ProjectSelector.getInstance().hasSelection()) {
                final IJavaProject selectedProject = ProjectSelector.getInstance().getSelectedProject();
                
                if (selectedProject != null) {
                    SyncManager.getInstance().sync(selectedProject, new Callback() {

                        // Refreshes the view whether or not the sync succeeded, since the success
                        // flag is not read.
                        public void onComplete(boolean success) {
                           ModelController.getInstance()
                           .getDiagramView().refresh();
                        }

                    });

                }
            }
		} else {
			ModelController.getInstance()
            .getDiagramView().refresh();
		}
		
		

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		ActionStateUpdater.getInstance().update(action);
	}

}
