/*
 * Context-menu action that imports a model for the project of the first selected Java element. run
 * first calls the inherited startup run, initialises ModelBinder once when the platform and Java
 * version allow it, and starts ModelTransfer.importProject. When the import reports a new project,
 * SyncManager.prepareProject runs and its callback calls ensureOpened. The action is disabled for
 * the project SyncManager already holds as current.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import javax.swing.SwingUtilities;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import core.arm.ModelController;
import common.platform.CaseSensitivityChecker;
import core.integration.Callback;
import core.integration.ImportCallback;
import core.integration.ModelTransfer;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;
import core.binding.ModelBinder;

public class MImport extends AbstractStartupAction {

	private ISelection selection = null;
    /**
     * Cached by selectionChanged and read by run and by the import callback; it stays null until a
     * Java element has been selected.
     */
    IJavaProject project = null;

	public MImport() {
		super();
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
	    super.run(action);
	    if (project != null) {
            boolean canInitJMI = true;
            // On Windows initialisation is always allowed; elsewhere it depends on the
            // java.version property.
            if (CaseSensitivityChecker.isWindows()) {
                // window platform
                canInitJMI = true;
            } else {
                String vmVersion = System.getProperty("java.version");
                // The comparison is on strings: "1.6.0_01" compares greater than "1.5.0_09"
                // because '6' > '5', "1.5.0_08" compares smaller, and a missing property counts as
                // allowed.
                canInitJMI = vmVersion == null || vmVersion.compareTo("1.5.0_09") >= 0;
            }

            if (canInitJMI) {
                // The initialized flag makes initialize run only on the first import that passes
                // the check.
                if (!ModelBinder.getInstance().isInitialized()) {
                    ModelBinder.getInstance().initialize();
                    ModelBinder.getInstance().setInitialized(true);
                }
            }

            // True only when initialisation was allowed and the current thread is not the Swing
            // event thread; the flag is handed to importProject.
            boolean invokeLater = canInitJMI && !SwingUtilities.isEventDispatchThread();
            
	        ModelTransfer.importProject(project, new ImportCallback() {
                public void onFinished(boolean isNewProjectAdded) {
                    if (isNewProjectAdded) {
                        SyncManager.getInstance().prepareProject(project, new Callback() {
                            public void onFinished(boolean forced) {
                                ModelController.getInstance().getModelActions().ensureOpened();
                            }
                        });
                    }
                }
            }, invokeLater);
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
            SyncManager.getInstance().hasModel(project);
            // Uses reference comparison with the current project, so only that same object
            // disables the action.
            if (project == SyncManager.getInstance().getCurrentProject()) {
                action.setEnabled(false);
            } else {
                action.setEnabled(true);
            }
        }
        ActionStateUpdater.getInstance().update(action);
	}
}
