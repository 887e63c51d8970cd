// Stand-in for the modelling core's diagram element model: an opened diagram, as made by DiagramElementFactory.
package app.editor;

import app.diagram.Diagram;

public class DiagramElementModel {

	private final Diagram diagram;
	private final int kind;
	private final boolean locked;
	private boolean disposed;

	public DiagramElementModel(Diagram diagram, int kind, boolean locked) {
		this.diagram = diagram;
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

	public void dispose() {
		disposed = true;
	}
}
