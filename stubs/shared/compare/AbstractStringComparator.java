// Stand-in for the modelling core's comparator of objects by a text of theirs.
package shared.compare;

import java.util.Comparator;

public abstract class AbstractStringComparator implements Comparator {

	/** The text an object is compared by: its toString, "" for null. */
	protected String getString(Object object) {
		return object == null ? "" : object.toString();
	}

	public int compare(Object a, Object b) {
		return getString(a).compareTo(getString(b));
	}
}
