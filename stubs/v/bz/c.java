// Stand-in for the core's obfuscated class finder: lists the classes in folders and jars and loads them.
package v.bz;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import core.diagnostics.ErrorReporter;

public class c {

	private final List<String> _classNames = new ArrayList<String>();
	private final ClassLoader _loader;

	/**
	 * Folders are class-path roots and .jar/.zip files are archives; other files hold no classes.
	 * The classes are loaded through a loader over those paths whose parent is this class's loader,
	 * so the core's own types (and the caller's) are the same classes for the found ones.
	 */
	public c(String[] paths) {
		List<URL> urls = new ArrayList<URL>();
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			try {
				if (file.isDirectory()) {
					addFolder(file, "");
					urls.add(file.toURI().toURL());
				} else if (file.getName().endsWith(".jar") || file.getName().endsWith(".zip")) {
					try (JarFile jar = new JarFile(file)) {
						for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
							addClass(e.nextElement().getName());
						}
					}
					urls.add(file.toURI().toURL());
				}
			} catch (IOException e) {
				ErrorReporter.log(e);
			}
		}
		_loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), c.class.getClassLoader());
	}

	private void addFolder(File folder, String prefix) {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				addFolder(files[i], prefix + files[i].getName() + "/");
			} else {
				addClass(prefix + files[i].getName());
			}
		}
	}

	/** module-info and package-info are no classes to load (a '-' is in no class name). */
	private void addClass(String path) {
		if (path.endsWith(".class") && path.indexOf('-') < 0) {
			String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
			if (!_classNames.contains(name)) {
				_classNames.add(name);
			}
		}
	}

	/** The names of the classes found, in the order of the paths. */
	public Iterator<String> b() {
		return _classNames.iterator();
	}

	/** Loads the class without initialising it. */
	public Class<?> b(String className) {
		try {
			return Class.forName(className, false, _loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(className, e);
		}
	}
}
