// Stand-in for the modelling core's metadata locator: the model's type definitions, built into the stand-in core, and the IDE workspace's metadata folder, where the integration keeps its models.
package internal.arm;

public class MetadataLocator {

	private static String metadataPath = ".metadata";

	/** The stand-in's model types are in its classes, so there is nothing to load. */
	public static void ensureLoaded() {
	}

	/** The folder; .metadata in the working folder until the IDE sets its own. */
	public static String getMetadataPath() {
		return metadataPath;
	}

	public static void setMetadataPath(String path) {
		metadataPath = path;
	}

	public static void setMetadataDir(String dir) {
		setMetadataPath(dir);
	}
}
