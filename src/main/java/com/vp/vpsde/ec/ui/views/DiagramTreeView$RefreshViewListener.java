package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;

import platform.jobs.JobScheduler;

/**
 * Refreshes the diagram tree when the workspace changes in ways the tree shows.
 */
class DiagramTreeView$RefreshViewListener implements IResourceChangeListener {
   final DiagramTreeView view;

   DiagramTreeView$RefreshViewListener(DiagramTreeView view) {
      this.view = view;
   }

   public void resourceChanged(IResourceChangeEvent event) {
      // The refresh is scheduled rather than run here, because this callback may come from a
      // non-UI thread.
      if (this.hasRelevantChange(event.getDelta())) {
         JobScheduler.getInstance().schedule(new Runnable() {
            public void run() {
               DiagramTreeView$RefreshViewListener.this.view.refresh();
            }
         }, false);
      }

   }

   // A project added or removed, or a file in a project's diagram folder, counts as a change
   private boolean hasRelevantChange(IResourceDelta delta) {
      IResource resource = delta.getResource();
      int kind = delta.getKind();
      boolean changed = false;
      if (resource instanceof IProject) {
         // Delta kinds 1 and 2 are ADDED and REMOVED, so changes inside a project alone do not
         // count.
         changed = kind == 1 || kind == 2;
      } else if (resource instanceof IFile) {
         IFolder folder = VPSDEECPlugin.getInstance().getResourceStore().getProjectFolder(resource.getProject());
         // Handles of the project's diagram folder are compared by path; files nested deeper do
         // not count.
         changed = resource.getParent().equals(folder);
      }

      IResourceDelta[] children = delta.getAffectedChildren();

      // Stops walking the delta as soon as one relevant change is found.
      for(int i = 0; !changed && i < children.length; ++i) {
         changed |= this.hasRelevantChange(children[i]);
      }

      return changed;
   }
}
