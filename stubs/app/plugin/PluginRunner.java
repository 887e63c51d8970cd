// Stand-in for the modelling core's plug-in runner: finds an installed plug-in by its id and runs it on the open project.
package app.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import app.openapi.ProjectOpenApi;
import app.project.Project2;
import common.pluginxml.PluginXmlConstants;
import core.diagnostics.ErrorReporter;

/**
 * The installed plug-ins are the jars in the plug-ins folder, the system property plugins.folder
 * (by default the folder plugins in the user's home). A plug-in jar is what the plug-in packer
 * writes: meta-inf/PluginProperties.xml names the plug-in's id and class, and the class, in the jar
 * or on the program's class path, implements CommandLinePlugin.
 */
public class PluginRunner {

	public static final String FOLDER_PROPERTY = "plugins.folder";
	public static final String DESCRIPTOR = "meta-inf/PluginProperties.xml";

	/** What a plug-in's class implements to run from the command line. */
	public interface CommandLinePlugin {

		/** Runs on the open project, with the services for it and the plug-in's arguments. */
		void run(Project2 project, ProjectOpenApi projectOpenApi, String[] args) throws Exception;
	}

	private static final PluginRunner INSTANCE = new PluginRunner();

	private String pluginId;
	private ProjectOpenApi projectOpenApi;

	public static PluginRunner getInstance() {
		return INSTANCE;
	}

	/** The project is given to run again, which runs the plug-in on that one; nothing is kept here. */
	public void setProject(Project2 project) {
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	/** The project services the plug-in is given. */
	public void setProjectOpenApi(ProjectOpenApi projectOpenApi) {
		this.projectOpenApi = projectOpenApi;
	}

	public static File getPluginsFolder() {
		return new File(System.getProperty(FOLDER_PROPERTY, new File(System.getProperty("user.home"), "plugins").getPath()));
	}

	/** Runs the plug-in of the set id on the project; says so when no installed plug-in has that id. */
	public void run(Project2 project, String[] args) {
		File jar = findPlugin(getPluginsFolder(), pluginId);
		if (jar == null) {
			System.out.println("Plugin " + pluginId + " not found in " + getPluginsFolder() + ".");
			return;
		}
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, PluginRunner.class.getClassLoader())) {
			Class<?> pluginClass = loader.loadClass(readDescriptor(jar).getAttributeValue(PluginXmlConstants.ATT_CLASS));
			CommandLinePlugin plugin = (CommandLinePlugin) pluginClass.getDeclaredConstructor().newInstance();
			plugin.run(project, projectOpenApi, args);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/** The jar in the folder whose descriptor names the id, or null. */
	public static File findPlugin(File folder, String id) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			for (File jar : jars) {
				try {
					if (id != null && id.equals(readDescriptor(jar).getAttributeValue(PluginXmlConstants.ATT_ID))) {
						return jar;
					}
				} catch (Exception e) {
					// not a plug-in jar
				}
			}
		}
		return null;
	}

	private static Element readDescriptor(File jar) throws Exception {
		try (JarFile file = new JarFile(jar)) {
			ZipEntry entry = file.getEntry(DESCRIPTOR);
			if (entry == null) {
				throw new IllegalArgumentException(jar + " has no " + DESCRIPTOR);
			}
			try (InputStream in = file.getInputStream(entry)) {
				return new SAXBuilder().build(in).getRootElement();
			}
		}
	}
}
