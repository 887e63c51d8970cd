// Stand-in for the core's native libraries set-up: the stand-in core loads none.
package v.product;

public class NativeSetup {

	public static void setup() {
	}
}
