// Stand-in for the modelling core's reverse language: a language that code is reversed from, by name.
package app.reverse;

import java.io.File;
import java.util.regex.Pattern;

import common.xml.ReverseSession;

public class ReverseLanguage {

	private final String name;
	private final Pattern classPattern;
	private final String[] extensions;

	/**
	 * The class pattern finds a class declaration in a source file: group 1 is the class name,
	 * group 2 (optional) the list of its base classes.
	 */
	public ReverseLanguage(String name, String classPattern, String... extensions) {
		this.name = name;
		this.classPattern = classPattern == null ? null : Pattern.compile(classPattern);
		this.extensions = extensions;
	}

	public String getName() {
		return name;
	}

	/** A session over the files of this language at the path (a file or a folder). */
	public ReverseSession createSession(File path) {
		return new ReverseSession(path, classPattern, extensions);
	}
}
