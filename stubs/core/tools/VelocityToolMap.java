// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package core.tools;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class VelocityToolMap extends VelocityToolbox {

	public static Map getTools() {
		return defaultTools();
	}
}
