// Stand-in for the modelling core's parameter direction kinds.
package core.model;

public enum ParameterDirectionKind {
	IN, OUT, INOUT, RETURN;

	/** The kind named by a direction property ("in", "out", "inout", "return"), or null. */
	public static ParameterDirectionKind of(String direction) {
		for (ParameterDirectionKind kind : values()) {
			if (kind.name().equalsIgnoreCase(direction)) {
				return kind;
			}
		}
		return null;
	}
}
