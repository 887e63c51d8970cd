// Stand-in for the modelling core's command-line support: arguments, start and stop, opening projects, diagram lists.
package app.cli;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import app.diagram.Diagram;
import app.project.Project2;
import app.xml.XmlImporter;
import core.diagnostics.ErrorReporter;
import core.model.ProjectModel;
import core.workspace.Workspace;

public class CmdSupport {

	/**
	 * Reads {@code -key value} pairs. A key with no value (followed by another key or the end) is
	 * present with the empty string; a key with several values, or given several times, maps to a
	 * String[].
	 */
	public static Properties parseArguments(String[] args) {
		Properties properties = new Properties();
		String key = null;
		for (String arg : args) {
			if (arg.startsWith("-") && arg.length() > 1) {
				key = arg.substring(1);
				if (!properties.containsKey(key)) {
					properties.put(key, "");
				}
			} else if (key != null) {
				Object old = properties.get(key);
				if ("".equals(old)) {
					properties.put(key, arg);
				} else if (old instanceof String[]) {
					String[] values = (String[]) old;
					String[] more = new String[values.length + 1];
					System.arraycopy(values, 0, more, 0, values.length);
					more[values.length] = arg;
					properties.put(key, more);
				} else {
					properties.put(key, new String[] { (String) old, arg });
				}
			}
		}
		return properties;
	}

	/**
	 * Starts the core for a tool run; the stand-in core keeps the arguments, for the project launch,
	 * and opens the workspace (-workspace) they name.
	 */
	public static void initialize(Properties arguments) {
		CmdSupport.arguments = arguments;
		Workspace.open(arguments.getProperty("workspace"));
	}

	/** Stops the core; what is left to do is flushing the output. */
	public static void shutdown() {
		System.out.flush();
	}

	public static Project2 openProject(File file) {
		return openProject(file, false);
	}

	/**
	 * Reads the project file. When it does not exist, create gives a new empty project with no file
	 * (saveAs gives it one); otherwise null, after saying so. An unreadable file gives null too.
	 */
	public static Project2 openProject(File file, boolean create) {
		if (!file.isFile()) {
			if (create) {
				return new Project2();
			}
			System.out.println("Project file " + file + " not found.");
			return null;
		}
		Project2 project = new Project2(file);
		return loadProject(file, project) ? project : null;
	}

	/** The names in a list file, one a line; blank lines are skipped. An unreadable file throws UncheckedIOException. */
	public static String[] readDiagramNames(String fileName) {
		List<String> names = new ArrayList<String>();
		try {
			for (String line : Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					names.add(line.trim());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return names.toArray(new String[names.size()]);
	}

	/** The diagrams of the model with the given names, in registry order; the name "*" takes them all. */
	public static List<Diagram> findDiagrams(String[] names, ProjectModel model) {
		List<String> wanted = Arrays.asList(names);
		List<Diagram> found = new ArrayList<Diagram>();
		for (Diagram diagram : model.getDiagramRegistry().getDiagrams()) {
			if (wanted.contains("*") || wanted.contains(diagram.getName())) {
				found.add(diagram);
			}
		}
		return found;
	}

	/** Refuses a project file that is missing or unreadable; the stand-in's project files need no upgrade. */
	public static void checkProject(File file) throws IOException {
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException("Project file " + file + " not found.");
		}
	}

	/**
	 * Reads the project file into the given project (a launcher's), which takes the file as its own;
	 * false, after saying why, when the file is missing or unreadable.
	 */
	public static boolean loadProject(File file, Project2 project) {
		if (!file.isFile()) {
			System.out.println("Project file " + file + " not found.");
			return false;
		}
		project.setProjectFile(file);
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			XmlImporter.importXml(project, in, file.getAbsoluteFile().getParentFile(), false, false, false);
			return true;
		} catch (IOException e) {
			ErrorReporter.report(e);
			System.out.println("Cannot open project " + file + ".");
			return false;
		}
	}

	private static Properties arguments = new Properties();

	/** The arguments of the tool run, as initialize was given them. */
	public static Properties getArguments() {
		return arguments;
	}

	/**
	 * Readies the launched project (null when the launch failed) for the tool's run; the stand-in's
	 * project files need no upgrade, so there is nothing to do.
	 */
	public static void prepareProject(File file, Project2 project) {
	}

	/**
	 * The model file of an IDE integration: read when it exists, else a new empty project; either
	 * way the file is its own (saved there on the first save). Null when the file cannot be read.
	 */
	public static Project2 openModel(File file) {
		Project2 project = new Project2(file);
		return !file.isFile() || loadProject(file, project) ? project : null;
	}
}
