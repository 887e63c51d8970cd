// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package lib.tools;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class VelocityTools extends VelocityToolbox {

	public static Map getTools() {
		return defaultTools();
	}
	public static Map tools() {
		return defaultTools();
	}
}
