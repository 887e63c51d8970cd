// Stand-in for the modelling core's diagram helper: the kinds of diagram element models.
package app.diagram;

public class DiagramUtil {

	/** A model opened for a diagram on its own. */
	public static final int KIND_DIAGRAM = 0;
	/** A model opened inside another (a parent was given): it lives only as long as that use. */
	public static final int KIND_CONTAINER = 1;

	public static boolean isContainer(int kind) {
		return kind == KIND_CONTAINER;
	}
}
