// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package common.context;

import common.velocity.VelocityToolbox;
import java.util.Map;

import core.velocity.VelocityDefaults;

public class ContextDefaults extends VelocityDefaults {

	public static Map create() {
		return defaultTools();
	}

	public static Map get() {
		return defaultTools();
	}

	public static Map values() {
		return defaultTools();
	}

	public static Map defaults() {
		return defaultTools();
	}
	public static Map getDefaults() {
		return defaultTools();
	}
}
