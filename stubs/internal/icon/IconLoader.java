// Stand-in for the core's icon loader: loads icons from the class path.
package internal.icon;

import javax.swing.ImageIcon;

public class IconLoader {

	/** Loads the image at a class-path path such as "icons/toolbar/Save.png". */
	public static ImageIcon load(String path) {
		return new ImageIcon(IconLoader.class.getClassLoader().getResource(path));
	}

	public static ImageIcon loadIcon(String path) {
		return load(path);
	}

	/** The product's 16 x 16 icon. */
	public static ImageIcon getProductIcon() {
		return load("icons/VisualParadigm16.png");
	}
}
