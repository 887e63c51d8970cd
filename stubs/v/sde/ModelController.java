// Stand-in for the modelling core's model controller of the SDE plug-in: opens a workspace project's model file into the core's project (apart from core.arm.ModelController of the UML integrations).
package v.sde;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import app.cli.CmdSupport;
import app.project.Project2;
import core.diagnostics.ErrorReporter;
import shared.jobs.ModelOpenCallback;
import v.integration.ResourceStore;

/** A project's model is the file PROJECT.vpp in its diagram folder (ResourceStore), made when first opened. */
public class ModelController {

	private final ResourceStore store = new ResourceStore();
	private IProject eclipseProject;
	private Project2 project;

	/** The model file of the workspace project; create makes its folder when absent. */
	public IFile getModelFile(IProject project, boolean create) throws CoreException {
		IFolder folder = store.getProjectFolder(project);
		if (create && !folder.exists()) {
			folder.create(true, true, null);
		}
		return folder.getFile(project.getName() + ".vpp");
	}

	/**
	 * Reads the project's model file (a new model when it has none yet, saved there on the first
	 * save) and runs success with it; failure when the file cannot be read. The stand-in opens every
	 * model writable.
	 */
	public void openModel(IProject eclipseProject, ModelOpenCallback success, ModelOpenCallback failure, boolean readOnly) {
		File file;
		try {
			file = getModelFile(eclipseProject, true).getLocation().toFile();
		} catch (CoreException e) {
			ErrorReporter.log(e);
			failure.run();
			return;
		}
		Project2 opened = CmdSupport.openProject(file, true);
		if (opened == null) {
			failure.run();
			return;
		}
		opened.setProjectFile(file);
		closeModel();
		this.eclipseProject = eclipseProject;
		this.project = opened;
		success.setProject(opened);
		success.run();
	}

	/** Forgets the open model, unsaved. */
	public void closeModel() {
		Project2.close(project);
		project = null;
		eclipseProject = null;
	}

	public void shutdown() {
		closeModel();
	}

	/** The open model, or null. */
	public Project2 getProject() {
		return project;
	}

	/** The workspace project whose model is open, or null. */
	public IProject getEclipseProject() {
		return eclipseProject;
	}

	public IProject getCurrentProject() {
		return getEclipseProject();
	}
}
