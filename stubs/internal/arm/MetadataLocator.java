// Stand-in for the modelling core's metadata locator: the model's type definitions, built into the stand-in core.
package internal.arm;

public class MetadataLocator {

	/** The stand-in's model types are in its classes, so there is nothing to load. */
	public static void ensureLoaded() {
	}
}
