// Stand-in for the modelling core's metadata locator: the IDE workspace's metadata folder, where the integration keeps its models.
package internal.arm;

public class MetadataLocator {

	private static String metadataPath = ".metadata";

	/** The folder; .metadata in the working folder until the IDE sets its own. */
	public static String getMetadataPath() {
		return metadataPath;
	}

	public static void setMetadataPath(String path) {
		metadataPath = path;
	}
}
