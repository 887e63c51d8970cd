// Stand-in for the modelling core's collation helper: the collator of the default locale.
package shared.text;

import java.text.Collator;

public class CollatorSupport {

	public static boolean isAvailable() {
		return Collator.getAvailableLocales().length > 0;
	}

	public static Collator getCollator() {
		return Collator.getInstance();
	}
}
