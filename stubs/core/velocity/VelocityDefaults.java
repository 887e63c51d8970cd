// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package core.velocity;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class VelocityDefaults extends VelocityToolbox {

	public static Map getDefaults() {
		return defaultTools();
	}

	public static Map defaults() {
		return defaultTools();
	}
}
