// Stand-in for the modelling core's browser launcher: opens a URL in the desktop's browser where there is one.
package core.ui;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import core.diagnostics.ErrorReporter;

public class BrowserLauncher {

	/** False when there is no desktop browser (a headless machine) or it cannot open the URL; parent is not used. */
	public static boolean open(String url, Component parent) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
			return true;
		} catch (Exception e) {
			ErrorReporter.warn(e);
			return false;
		}
	}
}
