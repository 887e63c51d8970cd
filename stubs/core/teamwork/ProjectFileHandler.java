// Stand-in for the modelling core's project file handler: reads a project file into a project model and keeps its diagrams in step with it.
package core.teamwork;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramFolder;
import app.project.Project2;
import core.model.ModelElement;
import core.model.ProjectModel;
import core.remote.UpdateMonitor;
import v.excel.ExcelExporter;

public class ProjectFileHandler {

	/** The oldest server version whose project files this handler reads. */
	private static final int FIRST_SUPPORTED_VERSION = 1;

	private final ProjectModel model;

	public ProjectFileHandler(ProjectModel model) {
		this.model = model;
	}

	/** Whether the project files of a server of that version can be read; 0 is a server that has not answered. */
	public static boolean isSupported(int serverVersion) {
		return serverVersion >= FIRST_SUPPORTED_VERSION;
	}

	/**
	 * Reads the model's project file into it: its elements and its diagrams; false when the file cannot
	 * be read. The stand-in shows no progress and opens every model writable.
	 */
	public boolean load(UpdateMonitor monitor, boolean canWrite) {
		Project2 project = CmdSupport.openProject(new File(model.getPath()));
		if (project == null) {
			return false;
		}
		for (Iterator i = project.getModelRoot().childIterator(); i.hasNext();) {
			model.addChild((ModelElement) i.next());
		}
		for (Iterator i = project.getDiagramRegistry().iterator(); i.hasNext();) {
			DiagramFolder folder = (DiagramFolder) i.next();
			for (Iterator d = folder.getDiagrams(); d.hasNext();) {
				model.getDiagramRegistry().getFolder(folder.getName()).addDiagram((Diagram) d.next());
			}
		}
		return true;
	}

	/** Drops from the diagram of that name (null: from every diagram) the shapes whose elements the model no longer has. */
	public void refresh(String diagramName) {
		Set<ModelElement> elements = new HashSet<ModelElement>(ExcelExporter.elements(model));
		for (Diagram diagram : model.getDiagramRegistry().getDiagrams()) {
			if (diagramName == null || diagramName.equals(diagram.getName())) {
				List<DiagramElement> kept = new ArrayList<DiagramElement>();
				for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
					DiagramElement shape = i.next();
					if (elements.contains(shape.getModelElement())) {
						kept.add(shape);
					}
				}
				diagram.clearShapes();
				for (DiagramElement shape : kept) {
					diagram.addShape(shape);
				}
			}
		}
	}
}
