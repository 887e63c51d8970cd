package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

import shared.jobs.ModelOpenCallback;
import core.util.ResourceUtils;

/**
 * Opens the chosen file in the workbench editor once the model has been opened.
 */
class DiagramTreeView$6$1 extends ModelOpenCallback {
   final IFile file;

   final DiagramTreeView$6 owner;

   DiagramTreeView$6$1(DiagramTreeView$6 owner, IFile file) {
      this.owner = owner;
      this.file = file;
   }

   @Override
   public boolean isSyncRequired() {
      // Requests synchronous execution because editor opening must happen on the UI thread.
      return true;
   }

   @Override
   public void run() {
      try {
         IDE.openEditor(VPSDEECPlugin.getActiveWorkbenchWindow().getActivePage(), this.file);
      } catch (PartInitException e) {
         // An editor failure is reported to the user instead of being thrown.
         VPSDEECPlugin.getInstance().getDialogService().showError("Cannot open diagram", "Cannot open diagram \"" + ResourceUtils.displayPath(this.file.getLocation()) + "\"\n" + e.getLocalizedMessage(), 0, 0);
      }
   }
}
