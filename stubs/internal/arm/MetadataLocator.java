// Stand-in for the core's metadata locator: the .metadata folder under the product's install folder.
package internal.arm;

import java.io.File;

import v.product.Initializer;

public class MetadataLocator {

	private static File metadataDir;

	public static void init() {
		metadataDir = new File(Initializer.getInstallDirectory(), ".metadata");
	}

	public static void load() {
		init();
	}

	public static File getMetadataDir() {
		return metadataDir;
	}
}
