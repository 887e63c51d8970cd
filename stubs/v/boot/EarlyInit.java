// Stand-in for the core's early start-up: a plain JVM has nothing to set up before the product starts.
package v.boot;

public class EarlyInit {

	public static void perform() {
	}
}
