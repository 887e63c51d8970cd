/*
 * IntelliJ project component that registers a registry listener once, when the class loads, and
 * ensures metadata is loaded on every construction. For each new project it attaches that project
 * to the project manager. The static currentProject remembers the last project attached, so
 * building the component again for the same project skips the debug check and the re-attachment.
 * The open and close hooks only call empty private handlers.
 */
package com.vp.vpuml.intellijintegration;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;

import java.io.File;

import internal.arm.MetadataLocator;
import internal.plugin.PluginBase;
import internal.plugin.ProjectManager;
import internal.registry.Registry;
import internal.registry.RegistryListener;
import core.diagnostics.ErrorReporter;

/**
 * Initializes the VP-UML IJ integration
 */
public class VPUMLIJInit extends PluginBase implements ProjectComponent {
	/**
	 * The integration name.
	 */
	public static final String INTEGRATION_NAME = "VPUMLIJIntegration";
	private ToolWindow toolWindow = null;
	/**
	 * Shared by all instances and compared by reference, so a different Project object counts as a
	 * change.
	 */
	private static Project currentProject = null; 

	static {
		// Runs once per class loading, before any constructor.
		Registry.register(new RegistryListener());
	}

	public static void setup(){
		
	}

	/**
	 * Constructor for VPUMLIJInit.
	 * @param project Project
	 */
	public VPUMLIJInit(Project project) {
		// Runs on every construction, ahead of the project check, even for a project already
		// attached.
		MetadataLocator.ensureLoaded();
		if (currentProject != project) {
			System.out.println("-------Project change in VPUMLIJInit-------");
			

			
			try {
				// debug.uml is looked up relative to the process's working directory, so the
				// result depends on where the IDE was started.
				if (new File("debug.uml").exists()){
					ErrorReporter.setDebugEnabled(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			currentProject = project;
			ProjectManager.getInstance().attach(currentProject);
		}
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#projectOpened()
	 */	
	public void projectOpened() {
		onProjectOpen();
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#projectClosed()
	 */
	public void projectClosed() {
		onProjectClose();
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#initComponent()
	 */
	public void initComponent() {
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#disposeComponent()
	 */
	public void disposeComponent() {
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#getComponentName()
	 */
	public String getComponentName() {
		return "vpuml.IJIntegration";
	}

	/**
	 * Called when the project is opened.
	 */
	private void onProjectOpen() {
		
	}

	/**
	 * Called when the project is closed.
	 */
	private void onProjectClose() {
		
        
		
	}
}
