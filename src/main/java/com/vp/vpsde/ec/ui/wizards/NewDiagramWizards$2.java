package com.vp.vpsde.ec.ui.wizards;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

import core.util.ResourceUtils;

/**
 * Opens the new diagram file in its editor once the wizard has written it; the editor shows (and
 * makes) the diagram in the open model.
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
         // An editor failure is reported to the user instead of being thrown.
         VPSDEECPlugin.getInstance().getDialogService().showError("Cannot open diagram", "Cannot open diagram \"" + ResourceUtils.displayPath(this.diagramFile.getLocation()) + "\"\n" + e.getLocalizedMessage(), 0, 0);
      }

   }
}
