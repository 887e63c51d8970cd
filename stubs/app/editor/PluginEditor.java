// Stand-in for the modelling core's plug-in editor: what plug-ins reach the project and the diagram support through.
package app.editor;

import app.handle.PluginProjectHandle;
import app.plugin.PluginDiagramSupport;

public class PluginEditor {

	private PluginProjectHandle projectHandle;
	private PluginDiagramSupport diagramSupport;

	public void setProjectHandle(PluginProjectHandle projectHandle) {
		this.projectHandle = projectHandle;
	}

	public void setDiagramSupport(PluginDiagramSupport diagramSupport) {
		this.diagramSupport = diagramSupport;
	}
}
