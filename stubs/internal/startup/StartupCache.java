// Stand-in for the integration's start-up cache: the stand-in core caches nothing between runs.
package internal.startup;

public class StartupCache {

	public static void prepare() {
	}
}
