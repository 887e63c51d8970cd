// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package core.context;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class ContextSource extends VelocityToolbox {

	public static Map getContextValues() {
		return defaultTools();
	}
}
