// Stand-in for the modelling core's plug-in listener: told when the diagram support is closed.
package app.listener;

public class PluginListener {

	public void supportClosed() {
	}
}
