// Stand-in for the modelling core's metadata locator: the folder the core keeps its workspace metadata in.
package internal.arm;

public class MetadataLocator {

	private static String metadataDir;

	public static void setMetadataDir(String dir) {
		metadataDir = dir;
	}
}
