// Stand-in for the product's initializer: starts the core, which a plain JVM has nothing of to start.
package v.product;

import common.startup.Bootstrap;

public class Initializer {

	public static void initialize() {
		Bootstrap.start();
	}
}
