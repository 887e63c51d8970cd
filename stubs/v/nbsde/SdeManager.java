// Stand-in for the SDE's manager: the model project the SDE has open in the IDE, read from and saved to its project file.
package v.nbsde;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import app.cli.CmdSupport;
import app.project.Project2;
import core.arm.ModelController;
import internal.bridge.NodeBridge;

/**
 * The SDE opens one project at a time: the selected project file, or for a selected folder (an IDE
 * project) its model file as NodeBridge names it, made when absent. ModelController's view shows it.
 */
public class SdeManager {

	/** Told when the SDE's project opens and closes. */
	public interface Listener {

		void projectOpened(Project2 project);

		void projectClosed(Project2 project);
	}

	private static final SdeManager INSTANCE = new SdeManager();

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private FileObject projectFile;
	private Project2 project;
	private boolean started;
	private boolean shutDown;

	public static SdeManager getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	/** Starts the SDE when it has not started; false once it is shut down. */
	public boolean prepareOpen() {
		if (!started && !shutDown) {
			start();
		}
		return !shutDown;
	}

	public boolean isProjectOpen() {
		return project != null;
	}

	/** The file or folder the open project was opened from. */
	public FileObject getProjectFile() {
		return projectFile;
	}

	public Project2 getProject() {
		return project;
	}

	/** Opens the file's project (a new one without a file for null); the parent would own its dialogs. */
	public void openProject(FileObject file, Component parent) throws IOException {
		Project2 opened;
		if (file == null) {
			opened = new Project2();
		} else {
			File modelFile = file.isFolder() ? NodeBridge.getInstance().getModelFile(file) : FileUtil.toFile(file);
			if (modelFile == null) {
				throw new IOException(file.getPath() + " is not a file on disk.");
			}
			opened = CmdSupport.openModel(modelFile);
			if (opened == null) {
				throw new IOException("Cannot open project " + modelFile + ".");
			}
		}
		show(file, opened);
	}

	private void show(FileObject file, Project2 opened) {
		projectFile = file;
		project = opened;
		ModelController.getInstance().getDiagramView().setModel(file, opened);
		for (Listener listener : listeners) {
			listener.projectOpened(opened);
		}
	}

	/** Closes the open project, saving it first when asked, and tells the listeners when notify. */
	public void closeProject(boolean save, boolean notify) {
		Project2 closing = project;
		if (closing == null) {
			return;
		}
		if (save && closing.getProjectFile() != null && !closing.save(null)) {
			throw new IllegalStateException("Cannot save " + closing.getProjectFile() + ".");
		}
		project = null;
		projectFile = null;
		Project2.close(closing);
		if (ModelController.getInstance().getDiagramView().getModel() == closing) {
			ModelController.getInstance().getDiagramView().close();
		}
		if (notify) {
			for (Listener listener : listeners) {
				listener.projectClosed(closing);
			}
		}
	}

	public boolean isShutDown() {
		return shutDown;
	}

	/** Stops the SDE; no project opens after. */
	public void shutDown() {
		shutDown = true;
	}

	/** Opens the project file in place of the open project (a new revision of it), from the same IDE file. */
	public void reload(File file) throws IOException {
		FileObject from = projectFile;
		closeProject(false, true);
		Project2 opened = CmdSupport.openProject(file);
		if (opened == null) {
			throw new IOException("Cannot open project " + file + ".");
		}
		show(from, opened);
	}
}
