/*
 * NetBeans module lifecycle hook. Construction initializes the product, loads metadata, prepares
 * the start-up cache, and then registers a model hook and a model adapter with the model
 * controller, in that order. When the IDE starts closing, it raises the exit guard's flag. On
 * close it shuts down the node bridge and then closes the diagram view if one exists.
 */
package com.vp.vpuml.netbeansintegration;

import org.openide.modules.ModuleInstall;

import internal.arm.MetadataLocator;
import core.arm.ModelController;
import internal.state.ExitGuard;
import internal.state.ModelHook;
import internal.adapter.ModelAdapter;
import internal.startup.StartupCache;
import internal.bridge.NodeBridge;
import v.product.Initializer;

public class NetBeansModuleInstall extends ModuleInstall {
	public NetBeansModuleInstall() {
		Initializer.initialize();
		MetadataLocator.load();
		StartupCache.prepare();
		ModelHook modelHook = new ModelHook();
		ModelController.getInstance().register(modelHook);
		ModelController.getInstance().register(new ModelAdapter());
	}
	
	@Override
	public void close() {
		NodeBridge.getInstance().shutdown();
		// The view may be null, for example if it was never created, so it is closed only when
		// present.
		if (ModelController.getInstance().getDiagramView() != null) {
			ModelController.getInstance().getDiagramView().close();
		}
	}
	
	@Override
	public void uninstalled() {
	}
	
	@Override
	public boolean closing() {
		ExitGuard.getInstance().setClosing( true);
		return super.closing();
	}
}
