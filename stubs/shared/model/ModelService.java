// Stand-in for the modelling core's model service of the workspace: updates the open model from source files, finds a file's class in the model and in a diagram, exports the model.
package shared.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

import com.vp.vpsde.ec.VPSDEECPlugin;

import app.codesync.CodeSync;
import app.diagram.Diagram;
import app.naming.ModelNamer;
import app.project.Project2;
import core.action.ProjectController;
import core.diagnostics.ErrorReporter;
import core.model.ModelElement;
import v.excel.ExcelExporter;

/** A resource's class is the model's class named as the file without its extension, in the packages of its folders (shop/Order.java: shop::Order). */
public class ModelService {

	private static final ModelService INSTANCE = new ModelService();

	private final List<ModelElement> selection = new ArrayList<ModelElement>();
	private Diagram shownDiagram;

	public static ModelService getInstance() {
		return INSTANCE;
	}

	/** Reads the Java sources of the resources (files or folders) into the open model and saves it; force also shows the diagrams again. */
	public void updateModels(IResource[] resources, boolean force) {
		for (IResource resource : resources) {
			CodeSync.reverse(resource.getLocation().toFile(), project());
		}
		project().save(null);
		if (force) {
			for (platform.editors.DiagramEditor editor : v.integration.SessionManager.getOpenEditors()) {
				editor.showDiagram();
			}
		}
	}

	/** Selects the resource's class in the model: the one of its package, the folders it is in below the project (library/Book.java: library::Book). */
	public void selectInModel(IResource resource) {
		selection.clear();
		String path = resource.getFullPath().removeFirstSegments(1).makeAbsolute().removeFileExtension().toString();
		for (ModelElement element : ExcelExporter.elements(project().getModelRoot())) {
			if (path.endsWith("/" + ModelNamer.getModelElementName(element, true).replace("::", "/"))) {
				selection.add(element);
			}
		}
	}

	/** Selects the resource's class in the model and shows the first diagram that shows it. */
	public void selectInDiagram(IResource resource) {
		selectInModel(resource);
		shownDiagram = project().getDiagramRegistry().findShowing(selection);
	}

	/** The elements selected in the model. */
	public List<ModelElement> getSelection() {
		return selection;
	}

	/** The diagram selectInDiagram showed, or null. */
	public Diagram getShownDiagram() {
		return shownDiagram;
	}

	/** The open model as XML into a chosen file. */
	public void exportProject() {
		try {
			new ProjectController(project()).exportXml();
		} catch (java.io.IOException e) {
			ErrorReporter.report(e);
		}
	}

	private static Project2 project() {
		return VPSDEECPlugin.getInstance().getModelController().getProject();
	}
}
