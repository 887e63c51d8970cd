// Stand-in for the modelling core's feature flags: its debug features, on in the core's debug mode.
package shared.feature;

import core.we.DebugConfig;

public class FeatureFlags {

	/** Whether a (debug) feature is on: only while the core is in debug mode (core.we.DebugConfig). */
	public static boolean isEnabled(String name) {
		return DebugConfig.debug;
	}
}
