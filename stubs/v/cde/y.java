// Stand-in for the core's obfuscated id generator: a new unique id on each call.
package v.cde;

import java.util.UUID;

public class y {

	public static String a() {
		return UUID.randomUUID().toString();
	}
}
