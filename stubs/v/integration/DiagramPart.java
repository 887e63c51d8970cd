// Stand-in for the modelling core's active part of an IDE session: the editor the user works in (apart from core.ui.DiagramPart, the views' base).
package v.integration;

public interface DiagramPart {

	/** Closes the part. */
	void close();
}
