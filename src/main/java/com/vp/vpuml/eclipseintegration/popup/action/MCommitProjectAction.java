/*
 * Context-menu action that commits the current project through the model actions. run ignores the
 * stored selection and acts only when SyncManager has a current project; errors go to a debug
 * dialog or to ErrorHandler.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import javax.swing.JOptionPane;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import core.arm.ModelController;
import core.integration.ErrorHandler;
import core.integration.SyncManager;
import core.vp.ActionStateUpdater;
import core.we.DebugConfig;

public class MCommitProjectAction implements IObjectActionDelegate {

	private ISelection selection = null;

	public MCommitProjectAction() {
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
        try
        {
            // Without a current project the action does nothing and shows no message.
            if(SyncManager.getInstance().getCurrentProject() != null)
            {
                // ensureOpened is called before commitProject on each run.
                ModelController.getInstance().getModelActions().ensureOpened();
                ModelController.getInstance().getModelActions().commitProject();
            }
        } catch (Exception ex) {
            // Debug mode shows the exception and every stack frame in a Swing dialog instead of
            // using ErrorHandler.
            if ( DebugConfig.debug ) {
                String msg = ex + "\n";
                for(int i=0;i < ex.getStackTrace().length; i++)
                    msg += ex.getStackTrace()[i].toString()+"\n";

                JOptionPane.showMessageDialog(null, ' ' + msg);
            } else {
                ErrorHandler.handle (ex);
            }
        }
            
    }

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		ActionStateUpdater.getInstance().update(action);
	}

}
