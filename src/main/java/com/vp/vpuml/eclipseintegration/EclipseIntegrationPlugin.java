/*
 * Plugin entry point that sets up shared state when the workbench creates it and tears the model
 * down on exit. The constructor sets debug mode, runs product initialization, points metadata
 * lookup at the workspace's .metadata folder, publishes the singleton and loads the message
 * bundle. startup queues a StartupTask on the UI thread, and shutdown saves and closes any open
 * model before the platform shuts the plugin down. The static helpers read the singleton, so the
 * constructor must already have run.
 */
package com.vp.vpuml.eclipseintegration;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import core.binding.ModelBinder;
import core.context.AppContext;
import core.diagnostics.ErrorReporter;
import internal.arm.MetadataLocator;
import core.arm.ModelController;
import core.project.ProjectHolder;
import v.product.Initializer;
import core.sync.StartupTask;

public class EclipseIntegrationPlugin extends AbstractUIPlugin implements IStartup {

	private static EclipseIntegrationPlugin instance;
	private ResourceBundle resourceBundle;

	public EclipseIntegrationPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// A file named sde.debug, resolved against the process's working directory, turns on debug
		// reporting.
		if (new File("sde.debug").exists()) {
			ErrorReporter.setDebugMode(true);
		}
		Initializer.initialize();

		// Built from the workspace root location, so a root at /ws gives /ws/.metadata on
		// Unix-like systems.
		MetadataLocator.setMetadataPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile() + File.separator + ".metadata");

		instance = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.vp.vpuml.eclipseintegration.EclipseIntegrationPluginResources");
		}
		catch (MissingResourceException x) {
			// With no bundle, getResourceString returns the key.
			resourceBundle = null;
		}
	}

	public void earlyStartup() {
	}

	public void shutdown() throws CoreException {
		// Saving happens before close, and only while a controller exists and is open.
		if (ModelController.getInstance().getController() != null && ModelController.getInstance().getController().isOpen()) {
			ModelBinder.getInstance().saveProject(((ProjectHolder) (Object) AppContext.getInstance().getProjectHolder()).getProject());
		}
		if (ModelController.getInstance().getController() != null) {
			ModelController.getInstance().getController().close();
		}

		super.shutdown();
	}

	public static EclipseIntegrationPlugin getInstance() {
		return instance;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static String getResourceString(String fullKey) {
		// Returns the key itself both when no bundle was loaded and when the key is missing, and
		// only the missing key logs a warning.
		ResourceBundle bundle = EclipseIntegrationPlugin.getInstance().getResourceBundle();
		try {
			return bundle != null ? bundle.getString(fullKey) : fullKey;
		}
		catch (MissingResourceException e) {
			ErrorReporter.warn(e);
			return fullKey;
		}
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void startup() throws CoreException {
		super.startup();

		// Posted with asyncExec, so StartupTask runs later on the display thread, after startup()
		// has returned.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				new StartupTask().execute();
			}
		});
	}

}
