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

	/** The model file of the workspace project; create makes its folder when absent (IllegalStateException when it cannot). */
	public IFile getModelFile(IProject project, boolean create) {
		IFolder folder = store.getProjectFolder(project);
		if (create && !folder.exists()) {
			try {
				folder.create(true, true, null);
			} catch (CoreException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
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
		} catch (IllegalStateException e) {
			ErrorReporter.log(e);
			failure.run();
			return;
		}
		Project2 opened = CmdSupport.openModel(file);
		if (opened == null) {
			failure.run();
			return;
		}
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

	public Project2 getLoadedProject() {
		return getProject();
	}

	/** The project the workbench has selected, else the one whose model is open. */
	public IProject getCurrentSelection() {
		IProject selected = platform.projects.ProjectSelection.getSelectedProject();
		return selected != null ? selected : getCurrentProject();
	}

	/** The path of the open model's file, or null. */
	public String getCurrentModelPath() {
		return project == null || project.getProjectFile() == null ? null : project.getProjectFile().getPath();
	}

	/** Makes a project file the user chooses the model of the workspace project, then opens it. */
	public void importModel(IProject eclipseProject) {
		try {
			File model = getModelFile(eclipseProject, true).getLocation().toFile();
			File chosen = com.vp.vpsde.ec.VPSDEECPlugin.getInstance().getDialogService().chooseFile("Import Project", model, false);
			if (chosen == null) {
				return;
			}
			if (!chosen.getCanonicalFile().equals(model.getCanonicalFile())) {
				java.nio.file.Files.copy(chosen.toPath(), model.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			eclipseProject.refreshLocal(org.eclipse.core.resources.IResource.DEPTH_INFINITE, null);
		} catch (Exception e) {
			ErrorReporter.report(e);
			return;
		}
		com.vp.vpsde.ec.VPSDEECPlugin.getInstance().openModel(eclipseProject);
	}
}
