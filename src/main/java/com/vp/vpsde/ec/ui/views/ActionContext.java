package com.vp.vpsde.ec.ui.views;

import com.vp.vpsde.ec.VPSDEECPlugin;

import org.eclipse.core.resources.IProject;

import platform.projects.ProjectSelection;

/**
 * Runs the product's commands for the views' own buttons, as the menu actions do.
 */
class ActionContext {

   /**
    * Opens the model of the selected project, as the Start action does: not while a model is
    * open or starting, nor without a selected project.
    */
   static void runStartProductCommand() {
      VPSDEECPlugin plugin = VPSDEECPlugin.getInstance();
      IProject project = ProjectSelection.getSelectedProject();
      // A null project, an open model or one still starting makes this do nothing, so a second
      // click while starting opens no second model.
      if (project != null && !plugin.isModelOpen() && !plugin.isStarting()) {
         plugin.openModel(project);
      }

   }
}
