// Stand-in for the modelling core's JavaFX support: whether JavaFX (its web view) can be loaded here.
package v.javafx;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * DEFAULT looks on the program's class path (the OpenJFX jars of the build, target/lib); CUSTOM in
 * the jars of the folder the system property javafx.folder names (a JavaFX SDK's lib folder).
 */
public class JavaFXSupport {

	public static final String FOLDER_PROPERTY = "javafx.folder";
	/** The class the browser needs. */
	static final String WEB_VIEW = "javafx.scene.web.WebView";

	private static JavaFXMethod detectionMethod = JavaFXMethod.DEFAULT;

	public static void setDetectionMethod(JavaFXMethod method) {
		detectionMethod = method;
	}

	/** True when the web view class loads by the set method. */
	public static boolean isAvailable() {
		try {
			if (detectionMethod == JavaFXMethod.CUSTOM) {
				List<URL> jars = new ArrayList<URL>();
				File[] files = new File(System.getProperty(FOLDER_PROPERTY, "")).listFiles((dir, name) -> name.endsWith(".jar"));
				for (File file : files == null ? new File[0] : files) {
					jars.add(file.toURI().toURL());
				}
				try (URLClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), null)) {
					Class.forName(WEB_VIEW, false, loader);
				}
			} else {
				Class.forName(WEB_VIEW, false, JavaFXSupport.class.getClassLoader());
			}
			return true;
		} catch (Exception | LinkageError e) {
			return false;
		}
	}
}
