/*
 * Registers an IntelliJ file editor provider, icon provider and application component for ".vpd"
 * diagram files. createEditor first starts the IDE controller or loads its project if needed, then
 * records the ".vpdm" folder next to the current project and hands the file to the controller's
 * editor factory. getIcon reads the diagram type from the file on disk and maps it to an icon.
 * dispose cleans the session, empties the recorded folder, saves the project and saves the
 * license. _diagramFolder is the state shared between these steps: createEditor writes it and
 * dispose reads it through deleteVPUMLDiagramDirectory.
 */
package com.vp.vpsde.ij.editor;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

import v.app.AppState;
import core.diagnostics.ErrorReporter;
import v.common.InstanceIds;
import v.diagram.DiagramIconRegistry;
import v.diagramxml.DiagramXmlController;
import v.ide.IdeController;
import v.ide.ProjectLocator;
import core.license.LicenseInfo;
import v.project.ProjectPathResolver;
import v.session.SessionCleaner;
import v.session.SessionContext;

public class DiagramEditorProvider extends IconProvider implements Disposable, ApplicationComponent, FileEditorProvider {

	/**
	 * When true, initStart skips both starting the controller and loading the project.
	 */
	private boolean _init = false;
	/**
	 * Overwritten on every createEditor call. It is null when there is no current project or when
	 * resolving the path threw.
	 */
	private File _diagramFolder;

	private String _componentName = InstanceIds.getInstanceId();

	/**
	 * The result is COMPONENT_NAME, an underscore, then the instance id, as in "VPUMLDiagram_"
	 * followed by the id. getEditorTypeId returns this same string.
	 */
	public String getComponentName() {
		return COMPONENT_NAME + "_" + _componentName;
	}

	public static final String COMPONENT_NAME = "VPUMLDiagram";

	public void initComponent() {
		;
	}
	/**
	 * While false, dispose asks the project handler to save on exit.
	 */
	private boolean _haveSavedForExit = false;

	public void disposeComponent() {
		;
	}

	/**
	 * Does nothing when AppState suppresses disposal or the controller is not running. Otherwise
	 * the steps run in this order: session cleanup, emptying the diagram folder, the project save,
	 * then the license save.
	 */
	public void dispose() {
		if (!AppState.getInstance().isDisposeSuppressed()) {
			if (IdeController.getInstance().isRunning()) {
				SessionCleaner.cleanUp();
				this.deleteVPUMLDiagramDirectory();
				if (!_haveSavedForExit) {
					IdeController.getInstance().getProjectHandler().saveOnExit();
				}

				LicenseInfo.getInstance().getLicense().saveLicense();
			}
		}
	}

	/**
	 * Accepts files whose extension is "vpd" in any case, as getIcon does. A null file or a file
	 * with no extension is rejected.
	 */
	public boolean accept(Project project, VirtualFile file) {
		if (file != null) {
			String extension = file.getExtension();
			if (extension != null) {
				if (extension.equalsIgnoreCase("vpd")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An IOException from startup or from editor creation is shown to the user, and null is
	 * returned instead of an editor.
	 */
	public FileEditor createEditor(Project project, VirtualFile file) {

		try {
			IdeController controller = IdeController.getInstance();
			if (!controller.isRunning() || !controller.isProjectLoaded()) {
				initStart();
			}
			// The folder is refreshed on every call, so dispose empties the folder of the project
			// that was current when the latest editor was created.
			this._diagramFolder = this.getVPUMLDiagramDirectory();
			return IdeController.getInstance().getEditorSupport().getEditorFactory().createEditor(file);
		} catch (IOException e) {
			ErrorReporter.showError(e);
			return null;
		}
	}

	public void disposeEditor(FileEditor editor) {
	}

	/**
	 * Always returns a fresh, empty state and never reads the element, which matches writeState
	 * storing nothing.
	 */
	public FileEditorState readState(Element element, Project project, VirtualFile virtualFile) {
		return new DiagramEditorState();
	}

	public void writeState(FileEditorState document, Project project, Element element) {
		;
	}

	public String getEditorTypeId() {
		return this.getComponentName();
	}

	/**
	 * NONE lets other editors for the same file stay available alongside this one.
	 */
	public FileEditorPolicy getPolicy() {
		return FileEditorPolicy.NONE;
	}

	/**
	 * If the controller is not running, it is started with the session start parameter. If it is
	 * running but has no project loaded, the project is loaded with that same parameter.
	 */
	private void initStart() {
		IdeController controller = IdeController.getInstance();
		if (!_init) {
			if (!controller.isRunning()) {
				controller.start(SessionContext.getInstance().getStartParameter());
			} else {
				if (!controller.isProjectLoaded()) {
					controller.loadProject(SessionContext.getInstance().getStartParameter());
				}
			}
		}
	}

	/**
	 * Builds the location, a separator, the project name and ".vpdm". For example, location
	 * /work/app and name app give /work/app/app.vpdm. Returns null when there is no current
	 * project, and also when resolution throws, after logging the error.
	 */
	private File getVPUMLDiagramDirectory() {
		try {
			Project project = ProjectLocator.getInstance().getCurrentProject();
			if (project == null) {
				return null;
			}
			String projectLocation = ProjectPathResolver.getInstance().getProjectLocation(project).getPath();
			String projectName = ProjectPathResolver.getInstance().getProjectName(project);

			String vpdmLocation = projectLocation + File.separator + projectName + ".vpdm";
			return new File(vpdmLocation);
		} catch (Exception e) {
			ErrorReporter.logError(e);
			return null;
		}
	}

	/**
	 * Deletes each direct entry of the recorded folder and leaves the folder itself in place. A
	 * null or missing folder does nothing. listFiles can return null, which len turns into zero
	 * iterations.
	 */
	public void deleteVPUMLDiagramDirectory() {
		try {
			File vpdmLocation = this._diagramFolder;
			if (vpdmLocation != null) {
				if (vpdmLocation.exists()) {
					File[] files = vpdmLocation.listFiles();
					int len = files != null ? files.length : 0;
					for (int i = 0; i < len; i++) {
						files[i].delete();
					}
				}
			}
		} catch (Error err) {
			ErrorReporter.logError(err);
		}
	}
	private DiagramXmlController _xmlController = new DiagramXmlController();

	/**
	 * The extension check here ignores case, as accept does. The icon registry is tried first, and
	 * the fixed type names act as a fallback. Unknown types and files without a virtual file get
	 * null.
	 */
	public Icon getIcon(PsiElement element, int flags) {

		// An element outside any file gets no icon.
		PsiFile pfile = element.getContainingFile();
		if (pfile == null)
			return null;

		String filename = pfile.getName();
		if (!filename.toLowerCase().endsWith(".vpd"))
			return null;

		ImageIcon newIcon = null;

		VirtualFile virtualFile = pfile.getVirtualFile();

		if (virtualFile != null) {

			File diagramfile = new File(virtualFile.getPath());
			// The type is read from the file on disk on every call, so a changed diagram type
			// shows up without caching.
			String diagramType = _xmlController.readDiagramType(diagramfile);
			newIcon = DiagramIconRegistry.getInstance().getIcon(diagramType);

			if (newIcon == null) {
				if ("UeXcelerPage".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/toolbar/UeXceler/UeXceler18.png");
				} else if ("WireframeScenarioPage".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/wireframediagram/WireframeScenario.png");
				} else if ("UseCaseList".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/UseCaseList.png");
				} else if ("ActorList".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/ActorList.png");
				} else if ("RequirementList".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/RequirementList.png");
				} else if ("UseCaseNoteList".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/UseCaseNoteList.png");
				} else if ("FlowOfEventsList".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/FlowOfEventsList.png");
				} else if ("DocComposer".equals(diagramType)) {
					newIcon = v.resources.ImageResources.load("icons/VPUML/diagram/reportdiagram/ReportDiagram.png");
				}
			}
		}
		return newIcon;

	}
}
