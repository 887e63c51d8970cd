// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package shared.tool;

import java.util.Map;

import common.velocity.VelocityToolbox;

public class UniversalUtility extends VelocityToolbox {

	public static Map getInstance() {
		return defaultTools();
	}
}
