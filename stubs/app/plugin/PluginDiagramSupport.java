// Stand-in for the modelling core's plug-in diagram support: the plug-ins' view of diagrams, with its listeners.
package app.plugin;

import java.util.ArrayList;
import java.util.List;

import app.listener.PluginListener;
import v.core.PluginRegistry;

public class PluginDiagramSupport {

	private final PluginRegistry registry;
	private final List<PluginListener> listeners = new ArrayList<PluginListener>();

	public PluginDiagramSupport(PluginRegistry registry) {
		this.registry = registry;
	}

	public void addListener(PluginListener listener) {
		listeners.add(listener);
	}

	/** Tells each listener, then forgets them. */
	public void close() {
		for (PluginListener listener : listeners) {
			listener.supportClosed();
		}
		listeners.clear();
	}
}
