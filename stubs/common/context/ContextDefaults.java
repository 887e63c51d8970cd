// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package common.context;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class ContextDefaults extends VelocityToolbox {

	public static Map getDefaults() {
		return defaultTools();
	}
}
