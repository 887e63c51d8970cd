// Stand-in for the modelling core's native set-up: a plain JVM loads no native libraries.
package v.product;

public class NativeSetup {

	public static void init() {
	}

	public static void setup() {
		init();
	}
}
