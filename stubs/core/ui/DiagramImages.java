// Stand-in for the modelling core's images of the diagram views: read from the icons on the class path.
package core.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class DiagramImages {

	public static final Image REFRESH = load("refresh.png");
	public static final Image START = load("start.png");
	public static final Image NEW = load("new.png");

	/** The icon icons/sdeec/NAME, which the plug-in's bundle root (its class path) holds. */
	private static Image load(String name) {
		return ImageDescriptor.createFromURL(DiagramImages.class.getResource("/icons/sdeec/" + name)).createImage();
	}
}
