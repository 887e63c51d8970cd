// Stand-in for the modelling core's JavaFX browser: a browser window on a JavaFX web view; opening one detects JavaFX.
package v.browser;

import java.awt.Component;

import v.javafx.JavaFXSupport;

public class JavaFXBrowser {

	private static volatile Boolean detectionResult;

	/**
	 * With detecting, finds out whether the web view can be had, as getDetectionResult tells. There
	 * is no window to show a page in here.
	 */
	public static void open(Component parent, boolean detecting, String name, String title, String url, BrowserListener listener) {
		if (detecting) {
			detectionResult = Boolean.valueOf(JavaFXSupport.isAvailable());
		}
	}

	/** TRUE or FALSE once a detecting open has run, null before. */
	public static Boolean getDetectionResult() {
		return detectionResult;
	}
}
