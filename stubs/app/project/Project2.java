// Stand-in for the modelling core's project: an in-memory model read from and saved to a plain XML project file.
package app.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.diagram.DiagramRegistry;
import v.diagram.DiagramManager;
import v.reference.ProjectReferences;
import app.xml.XmlExporter;
import core.diagnostics.ErrorReporter;
import core.model.ProjectModel;
import core.model.ModelRepository;
import core.project.Author;
import v.link.LinkFolder;

/**
 * The project file is the same XML that XmlExporter writes and XmlImporter reads (README shows an
 * example): project properties, the model elements with their children, referenced project files
 * and the diagram folders.
 */
public class Project2 {

	private File file;
	private final ProjectModel model = new ProjectModel();
	private final Properties projectProperties = new Properties();
	private final List<File> references = new ArrayList<File>();

	/** A new project with no file yet. */
	public Project2() {
	}

	/** A project that is read from and saved to the given file. */
	public Project2(File file) {
		this.file = file;
	}

	public File getProjectFile() {
		return file;
	}

	public ProjectModel getModelRoot() {
		return model;
	}

	public DiagramRegistry getDiagramRegistry() {
		return model.getDiagramRegistry();
	}

	/** Project-level properties such as name and author. */
	public Properties getProjectProperties() {
		return projectProperties;
	}

	/** The project files whose models this project references. */
	public List<File> getReferences() {
		return references;
	}

	/** Writes the project to its file; false when it has none or the write fails. */
	public boolean save(ProjectSaveOption option) {
		if (file == null) {
			return false;
		}
		return exportSelection(file, true);
	}

	/** Writes the project to the given file, which becomes its file. */
	public boolean saveAs(File file, ProjectSaveOption option) {
		this.file = file;
		return save(option);
	}

	/** Forgets the project's file; the project is not saved. */
	public static void close(Project2 project) {
		if (project != null) {
			project.file = null;
			project.closed = true;
		}
	}

	private boolean closed;

	/** Whether the project is still open, so that work for it (a team server session ...) may go on; the option is not used. */
	public boolean isSessionValid(ProjectSaveOption option) {
		return !closed;
	}

	private final DiagramManager diagramManager = new DiagramManager(model.getDiagramRegistry());
	private final ProjectOptions options = new ProjectOptions(projectProperties);

	/** Opens and closes the project's diagrams through the strategy a tool gives it. */
	public DiagramManager getDiagramManager() {
		return diagramManager;
	}

	/** Writes the project (all of it is selected when there is no UI) as XML to the file. */
	public boolean exportSelection(File file, boolean includeReferences) {
		try {
			XmlExporter.write(this, file);
			return true;
		} catch (IOException e) {
			ErrorReporter.report(e);
			return false;
		}
	}

	/** Rewrites the project file; the XML file keeps nothing unused, so that is all compacting does. */
	public void compact() {
		save(null);
	}

	/** The server the project is published to; its URL is the setting ServerSetting names. */
	public static ServerSetting getServer() {
		return new ServerSetting();
	}

	/** The project's id on the team server: its teamworkId project property, null when it has none. */
	public String getTeamworkId() {
		return projectProperties.getProperty("teamworkId");
	}

	/** The project's options (its database settings, a run's nickname); the stand-in always has them, whatever create says. */
	public ProjectOptions getProjectOptions(boolean create) {
		return options;
	}

	/** The referenced projects; null when there are none, unless create asks for an empty list. */
	public ProjectReferences getReferences(boolean create) {
		return references.isEmpty() && !create ? null : new ProjectReferences(references);
	}

	/** The file the project is read from and saved to. */
	public void setProjectFile(File file) {
		this.file = file;
	}

	{
		model.setProject(this);
	}

	private ModelRepository modelRepository;

	public ModelRepository getModelRepository() {
		if (modelRepository == null) {
			modelRepository = new ModelRepository(this);
		}
		return modelRepository;
	}

	/** The "id" project property; a project without one is not told apart from others by id. */
	public String getProjectId() {
		return projectProperties.getProperty("id");
	}

	public String getId() {
		return getProjectId();
	}

	/** The project opened by the user: this one (a referenced project is opened on its own). */
	public Project2 getRoot() {
		return this;
	}

	/** A project opened here is never a linked (read-only referenced) project. */
	public boolean isLinkedProject() {
		return false;
	}

	/** The "author" project property, or null. */
	public Author getAuthor() {
		String author = projectProperties.getProperty("author");
		return author == null ? null : new Author(author);
	}

	/** The referenced projects, or null when there are none and create is false. */
	public LinkFolder getLinkFolder(boolean create) {
		return references.isEmpty() && !create ? null : new LinkFolder(references);
	}

	/** The project's name: its file's name without the extension ("shop" for shop.vpp), null with no file. */
	public String getName() {
		return file == null ? null : file.getName().replaceFirst("\\.[^.]*$", "");
	}

	/** Whether the project has a file to be saved to. */
	public boolean canSave() {
		return file != null;
	}
}
