// Stand-in for the modelling core's runtime environment: a plain JVM, one class loader for all.
package internal.runtime;

public class RuntimeEnvironment {

	private static final RuntimeEnvironment INSTANCE = new RuntimeEnvironment();

	public static RuntimeEnvironment getInstance() {
		return INSTANCE;
	}

	/** True only inside a host that gives each plug-in its own class loader; never here. */
	public boolean usesIsolatedClassLoaders() {
		return false;
	}
}
