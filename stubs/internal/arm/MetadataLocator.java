// Stand-in for the modelling core's metadata locator: the folder the core keeps its workspace metadata in (the model's type definitions are built into the stand-in core).
package internal.arm;

import java.io.File;

import v.product.Initializer;

public class MetadataLocator {

	private static String metadataPath = ".metadata";

	/** Loads the metadata: its folder is the .metadata folder under the product's install folder. */
	public static void init() {
		metadataPath = new File(Initializer.getInstallDirectory(), ".metadata").getPath();
	}

	public static void load() {
		init();
	}

	public static void ensureLoaded() {
		init();
	}

	/** The folder; .metadata in the working folder until it is loaded or the IDE sets its own. */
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
