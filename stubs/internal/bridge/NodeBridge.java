// Stand-in for the integration's bridge to the IDE's nodes: the selected nodes, the IDE project they belong to and its model.
package internal.bridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.Utilities;

import app.cli.CmdSupport;
import app.project.Project2;
import core.arm.ModelController;
import core.model.ModelElement;
import internal.node.NodeEntry;
import internal.session.SessionHolder;
import v.selection.SelectionTracker;

/**
 * An IDE project is the nearest folder, from the selected file up, that holds nbproject, pom.xml or
 * build.xml; its model is the project file named after the folder in it (a new one until saved).
 */
public class NodeBridge {

	private static final NodeBridge INSTANCE = new NodeBridge();

	private final Map<FileObject, Project2> models = new HashMap<FileObject, Project2>();
	private FileObject currentProject;
	private Project2 currentModel;

	public static NodeBridge getInstance() {
		return INSTANCE;
	}

	/** The nodes selected in the IDE (its global action context). */
	public Node[] getSelectedNodes() {
		return Utilities.actionsGlobalContext().lookupAll(Node.class).toArray(new Node[0]);
	}

	/** Whether the node shows a model element. */
	public boolean isModelNode(Node node) {
		return node.getLookup().lookup(ModelElement.class) != null;
	}

	public String getNodeType(Node node) {
		return node.getLookup().lookup(ModelElement.class).getModelType();
	}

	public String getNodeKey(Node node) {
		return node.getLookup().lookup(ModelElement.class).getId();
	}

	/** The file the node shows; null for none. */
	public Object getNodeElement(Node node) {
		return node.getLookup().lookup(FileObject.class);
	}

	/** The IDE project of the selection; without one the current project. */
	public FileObject getCurrentProject() {
		FileObject selected = SelectionTracker.getInstance().getSelectedFileObject();
		for (FileObject folder = selected; folder != null; folder = folder.getParent()) {
			if (folder.isFolder() && (folder.getFileObject("nbproject") != null || folder.getFileObject("pom.xml") != null || folder.getFileObject("build.xml") != null)) {
				return folder;
			}
		}
		return currentProject;
	}

	/** The current model while its project is the current one, else the project's model, read from its file once. */
	public Project2 getCurrentModel() {
		FileObject project = getCurrentProject();
		if (project == null || project.equals(currentProject) && currentModel != null) {
			return currentModel;
		}
		Project2 model = models.get(project);
		File file = getModelFile(project);
		if (model == null && file != null) {
			model = CmdSupport.openModel(file);
			if (model != null) {
				models.put(project, model);
			}
		}
		return model;
	}

	/** Makes the project and model current, the model becoming the project's: the view shows them and the session works on them. */
	public void setCurrent(FileObject project, Project2 model) {
		currentProject = project;
		currentModel = model;
		if (project != null && model != null) {
			models.put(project, model);
		} else if (project != null) {
			models.remove(project);
		}
		if (ModelController.getInstance().getDiagramView().getModel() != model) {
			ModelController.getInstance().getDiagramView().setModel(project, model);
		}
		SessionHolder.getInstance().setCurrentSession(model);
	}

	/** Closes the models and ends the session. */
	public void shutdown() {
		for (Project2 model : models.values()) {
			Project2.close(model);
		}
		models.clear();
		currentProject = null;
		currentModel = null;
		SessionHolder.getInstance().setCurrentSession(null);
	}

	/** The selection as the model view takes it: a NodeEntry for each model node, else the node's file. */
	public Object[] getSelectedItems() {
		List<Object> items = new ArrayList<Object>();
		for (Node node : getSelectedNodes()) {
			Object item = isModelNode(node) ? new NodeEntry(getNodeType(node), getNodeKey(node)) : getNodeElement(node);
			if (item != null) {
				items.add(item);
			}
		}
		return items.toArray();
	}

	/** The model file of an IDE project: the project file named after its folder, in it; null when the folder is not on disk. */
	public File getModelFile(FileObject project) {
		File folder = FileUtil.toFile(project);
		return folder == null ? null : new File(folder, folder.getName() + ".vpp");
	}
}
