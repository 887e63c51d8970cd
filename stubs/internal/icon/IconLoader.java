// Stand-in for the core's icon loader: loads icons from the class path.
package internal.icon;

import javax.swing.ImageIcon;

public class IconLoader {

	/** Loads the image at a class-path path such as "icons/toolbar/Save.png". */
	public static ImageIcon load(String path) {
		return new ImageIcon(IconLoader.class.getClassLoader().getResource(path));
	}
}
