package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Opens the model of the chosen diagram file's project, and then the file in its editor.
 */
class DiagramTreeView$6 implements Runnable {
   final IResource resource;

   final DiagramTreeView view;

   DiagramTreeView$6(DiagramTreeView view, IResource resource) {
      this.view = view;
      this.resource = resource;
   }

   public void run() {
      // Only a file opens an editor; projects and folders are expanded by the tree itself.
      if (this.resource instanceof IFile) {
         VPSDEECPlugin.getInstance().openModel(this.resource.getProject(), new DiagramTreeView$6$1(this, (IFile) this.resource));
      }

   }
}
