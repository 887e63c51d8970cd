// Stand-in for the core's start-up: a plain JVM has no core services to start.
package common.startup;

public class Bootstrap {

	/** Called by a program before it opens its windows; there is nothing to start here. */
	public static void start() {
	}
}
