// Stand-in for the modelling core's aggregation kind of an association end: none, shared or composite.
package shared.model;

import java.util.Locale;

public enum AggregationKind {
	NONE, SHARED, COMPOSITE;

	/** The kind a model's aggregation text names ("composite"/"composition", "shared"/"aggregation"); NONE otherwise. */
	public static AggregationKind fromName(String name) {
		String text = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
		if (text.startsWith("composit")) {
			return COMPOSITE;
		}
		if (text.equals("shared") || text.equals("aggregation") || text.equals("aggregate")) {
			return SHARED;
		}
		return NONE;
	}

	public static AggregationKind of(String name) {
		return fromName(name);
	}
}
