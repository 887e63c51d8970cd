/*
 * IntelliJ action that hands each invocation event to a new TestRunner. On every update it sets a
 * fixed description on the action's presentation after the base update runs.
 */
package com.vp.vpuml.intellijintegration.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import internal.test.TestRunner;

/**
 * Action that runs a test operation.
 */
public class TestAnAction extends AnAction {

	/**
	 * Runs the test; actionPerformed calls it.
	 */
	public void runTest(AnActionEvent e) {
		
		// A fresh runner is created on each call and is not kept afterwards.
		new TestRunner().run(e);	
	}

	@Override
	public void update(AnActionEvent anAnActionEvent) {
        Project project = (Project)anAnActionEvent.getDataContext().getData("project");
        
	    super.update(anAnActionEvent);
	    anAnActionEvent.getPresentation().setDescription("hello i am jdoe");
	}

	/**
	 * @see com.intellij.openapi.actionSystem.AnAction#actionPerformed(AnActionEvent)
	 */
	public void actionPerformed(AnActionEvent e) {
		runTest(e);
	}

}
