/*
 * IntelliJ action that opens the diagram view on the active source model together with the project
 * manager's current model, passing true as the last flag; update only delegates to the base class.
 */
package com.vp.vpuml.intellijintegration.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import core.arm.ModelController;
import internal.plugin.ProjectManager;
import internal.source.SourceModels;

/**
 * Updates the UML model from the code; actionPerformed does it through syncToUml.
 */
public class SynToUmlAction extends AnAction {

    public SynToUmlAction() {
    }

    public void actionPerformed(AnActionEvent anAnActionEvent) {
        syncToUml(anAnActionEvent);
    }
    
    public void syncToUml(AnActionEvent anActionEvent){
        // Both models are fetched when the action fires, so the view gets whatever is active at
        // that moment rather than a value captured earlier.
        ModelController.getInstance()
        .getDiagramView().show(SourceModels.getInstance().getActiveModel(), ProjectManager.getInstance().getCurrentModel(), true);	


    }

    @Override
    public void update(AnActionEvent anAnActionEvent) {
        Project project = (Project) anAnActionEvent.getDataContext().getData("project");

        super.update(anAnActionEvent);
    }




}
