// Stand-in for the modelling core's diagram element model: an opened diagram, as made by DiagramElementFactory.
package app.editor;

public class DiagramElementModel {

	private final int kind;
	private final boolean locked;

	public DiagramElementModel(int kind, boolean locked) {
		this.kind = kind;
		this.locked = locked;
	}

	/** One of the DiagramUtil kinds. */
	public int getKind() {
		return kind;
	}

	public boolean isLocked() {
		return locked;
	}

	/** The stand-in's model holds no drawing resources, so there is nothing to free. */
	public void dispose() {
	}
}
