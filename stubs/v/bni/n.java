// Stand-in for the core's obfuscated icon loader: internal.icon.IconLoader under its other name.
package v.bni;

import javax.swing.ImageIcon;

import internal.icon.IconLoader;

public class n extends IconLoader {

	public static ImageIcon a(String path) {
		return load(path);
	}
}
