package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the new diagram file in its editor once the wizard has written it.
 */
class NewDiagramWizards$2 implements Runnable {
   final IFile diagramFile;

   final NewDiagramWizards wizards;

   NewDiagramWizards$2(NewDiagramWizards wizards, IFile diagramFile) {
      this.wizards = wizards;
      this.diagramFile = diagramFile;
   }

   public void run() {
      try {
         IDE.openEditor(VPSDEECPlugin.getActiveWorkbenchWindow().getActivePage(), this.diagramFile);
      } catch (PartInitException e) {
         VPSDEECPlugin.showError("Cannot open diagram", "Cannot open diagram \"" + this.diagramFile.getName() + "\"\n" + e.getLocalizedMessage());
      }

   }
}
