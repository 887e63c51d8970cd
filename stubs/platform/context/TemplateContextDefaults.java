// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package platform.context;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class TemplateContextDefaults extends VelocityToolbox {

	public static Map getDefaults() {
		return defaultTools();
	}
}
