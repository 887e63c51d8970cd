// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package lib.toolbox;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class ToolboxProvider extends VelocityToolbox {

	public static Map getTools() {
		return defaultTools();
	}
}
