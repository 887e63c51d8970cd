// Stand-in for the modelling core's IDE controller: the core started inside an IDE, with the UML project it works on.
package v.ide;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.vfs.VirtualFile;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.editor.DiagramElementModel;
import app.project.Project2;
import v.diagramxml.DiagramXmlController;

/**
 * The UML project is a project file (the start parameter names it); a file not there yet is a new,
 * empty project that is saved to it. Once loaded, each of its diagrams is a .vpd file in the
 * project's diagram folder (the project file's name with .vpdm), which the IDE opens through the
 * editor factory.
 */
public class IdeController {

	private static final IdeController INSTANCE = new IdeController();

	private boolean running;
	private Project2 project;
	private final ProjectHandler projectHandler = new ProjectHandler();
	private final EditorSupport editorSupport = new EditorSupport();

	public static IdeController getInstance() {
		return INSTANCE;
	}

	public boolean isRunning() {
		return running;
	}

	/** The platform (the core in the IDE) is active while the controller runs. */
	public boolean isActive() {
		return isRunning();
	}

	/** Starts the core on the project file. */
	public void start(String projectFile) {
		running = true;
		loadProject(projectFile);
	}

	public boolean isProjectLoaded() {
		return project != null;
	}

	/** Reads the project file (a missing one gives a new project) and writes its diagrams' .vpd files; an unreadable one leaves no project loaded. */
	public void loadProject(String projectFile) {
		File file = new File(projectFile);
		project = CmdSupport.openModel(file);
		if (project != null) {
			File folder = new File(file.getAbsoluteFile().getParentFile(), file.getName().replaceFirst("\\.[^.]*$", "") + ".vpdm");
			folder.mkdirs();
			for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
				DiagramXmlController.write(diagram, new File(folder, diagram.getName() + ".vpd"));
			}
		}
	}

	/** The loaded UML project, or null. */
	public Project2 getProject() {
		return project;
	}

	public ProjectHandler getProjectHandler() {
		return projectHandler;
	}

	public EditorSupport getEditorSupport() {
		return editorSupport;
	}

	/** Saves the loaded project. */
	public class ProjectHandler {

		/** Saves the project as the IDE exits; nothing when none is loaded. */
		public void saveOnExit() {
			if (project != null) {
				project.save(null);
			}
		}
	}

	/** The IDE's editors of the project's diagrams. */
	public class EditorSupport {

		private final EditorFactory editorFactory = new EditorFactory();

		public EditorFactory getEditorFactory() {
			return editorFactory;
		}
	}

	/** Makes the editor of a .vpd file. */
	public class EditorFactory {

		/** Opens the diagram the .vpd file names (by id) in the loaded project; an IOException when the file or the diagram cannot be had. */
		public FileEditor createEditor(VirtualFile file) throws IOException {
			Element xml = DiagramXmlController.read(new File(file.getPath()));
			String id = xml.getAttributeValue("id");
			if (project != null) {
				for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
					if (diagram.getId().equals(id)) {
						return new DiagramFileEditor(diagram, project.getDiagramManager().openDiagram(diagram));
					}
				}
			}
			throw new IOException("No diagram " + xml.getAttributeValue("name") + " (" + id + ") in the open project.");
		}
	}

	/** The editor of an opened diagram. */
	public static class DiagramFileEditor implements FileEditor {

		private final Diagram diagram;
		private final DiagramElementModel model;

		public DiagramFileEditor(Diagram diagram, DiagramElementModel model) {
			this.diagram = diagram;
			this.model = model;
		}

		public Diagram getDiagram() {
			return diagram;
		}

		public DiagramElementModel getModel() {
			return model;
		}
	}
}
