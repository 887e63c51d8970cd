// Stand-in for the modelling core's resource cleaner: makes a new project and frees what a closed one left.
package app.strategy;

import app.project.Project2;

public class ResourceCleaner {

	/** A new, empty project with no file yet. */
	public static Project2 createProject() {
		return new Project2();
	}

	/** Frees the caches the core keeps between projects; this stand-in keeps none, so output is only flushed. */
	public static void cleanup() {
		System.out.flush();
	}
}
