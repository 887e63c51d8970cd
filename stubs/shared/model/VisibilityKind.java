// Stand-in for the modelling core's visibility kinds.
package shared.model;

public enum VisibilityKind {
	PUBLIC, PROTECTED, PRIVATE, PACKAGE;

	/** The kind a visibility text names ("private" ...), or null for another text. */
	public static VisibilityKind fromValue(String value) {
		for (VisibilityKind kind : values()) {
			if (kind.name().equalsIgnoreCase(value)) {
				return kind;
			}
		}
		return null;
	}
}
