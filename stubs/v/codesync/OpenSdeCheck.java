// Stand-in for the core's code sync check: the SDE opens only in an edition with code sync, which an unlicensed product is not.
package v.codesync;

import app.edition.Features;

public class OpenSdeCheck {

	public static boolean isAllowed() {
		return Features.codeSyncEnabled;
	}
}
