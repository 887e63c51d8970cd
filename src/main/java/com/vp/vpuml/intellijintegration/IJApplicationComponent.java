/*
 * IntelliJ application-level component that builds a HomeDirectory from the IDE home path at
 * start-up and reports any failure to the error reporter instead of letting it escape. On disposal
 * it closes the diagram view, but only while the platform is active.
 */
package com.vp.vpuml.intellijintegration;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ApplicationComponent;

import core.arm.ModelController;
import internal.plugin.PluginBase;
import internal.home.HomeDirectory;
import core.diagnostics.ErrorReporter;

public class IJApplicationComponent extends PluginBase implements ApplicationComponent {

    public String getComponentName() {
        return "com.vp.vpuml.ij";
    }

    public void initComponent() {
    	System.out.println("Start up");
		try {
			// The new object is not stored here; only its constructor's effect matters.
			new HomeDirectory(PathManager.getHomePath());
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
    }

    public void disposeComponent() {
    	if (getPlatform().isActive()) {
            ModelController.getInstance().getDiagramView().close();
        }
    }

}
