/*
 * Project action whose run calls openWizard, which shows a NewDiagramWizards wizard inside a JFace
 * WizardDialog parented on the action's shell.
 */
package com.vp.vpsde.ec.actions.modeling;

import com.vp.vpsde.ec.ui.wizards.NewDiagramWizards;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;

import core.action.ProjectAction;

public class NewDiagramAction extends ProjectAction
{
	public void openWizard(IAction action)
	{
		NewDiagramWizards mainWizards = new NewDiagramWizards();
		WizardDialog dialog = new WizardDialog(getShell(), mainWizards);
		// A JFace dialog blocks here by default until closed; the returned code is ignored.
		dialog.open();
	}
	
	/**
	 * Opens the new diagram wizard.
	 */
	public void run(IAction action) throws Throwable
	{
		openWizard(action);
	}
}
