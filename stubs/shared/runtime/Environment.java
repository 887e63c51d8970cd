// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox), with the debug check's value.
package shared.runtime;

import java.util.LinkedHashMap;

import common.velocity.VelocityToolbox;

public class Environment extends LinkedHashMap {

	/** The tools every template can use. */
	public static Environment current() {
		Environment environment = new Environment();
		environment.putAll(VelocityToolbox.defaultTools());
		return environment;
	}

	/** The text a debug check looks for in generated names: the replacement of invalid characters. */
	public String getValue() {
		return "_";
	}
}
