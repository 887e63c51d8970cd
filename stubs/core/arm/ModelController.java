// Stand-in for the modelling core's model controller of the IDE integrations: the one modelling window, its model actions, the view of the model the IDE works on, and the listeners told of the work on it.
package core.arm;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import app.codesync.CodeSync;
import app.diagram.Diagram;
import app.project.Project2;
import core.model.ModelElement;
import core.model.ModelRepository;
import core.teamwork.UpdateOptions;
import internal.node.ModelRef;
import internal.node.NodeEntry;
import platform.model.ModelContainer;

public class ModelController {

	/** Told before and after the view changes its model. */
	public interface Listener {

		void operationStarted(Project2 model);

		void operationEnded(Project2 model);
	}

	private static final ModelController INSTANCE = new ModelController();

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final DiagramView view = new DiagramView();
	// made when first asked: they are the Eclipse integration's, and NetBeans and IntelliJ have no Eclipse classes
	private volatile IntegrationController controller;
	private ModelActions modelActions;

	public static ModelController getInstance() {
		return INSTANCE;
	}

	/** The modelling window and the project it has open. */
	public synchronized IntegrationController getController() {
		if (controller == null) {
			controller = new IntegrationController();
		}
		return controller;
	}

	/** The commands on the open project: open, update from code, team commit and update. */
	public synchronized ModelActions getModelActions() {
		if (modelActions == null) {
			modelActions = new ModelActions(getController());
		}
		return modelActions;
	}

	public void register(Listener listener) {
		listeners.add(listener);
	}

	public DiagramView getDiagramView() {
		return view;
	}

	/**
	 * The model shown for an IDE project (a folder, or a file), the elements selected in it and the
	 * diagram that shows them. Java files stand for the classes of their name.
	 */
	public class DiagramView {

		private FileObject project;
		private Project2 model;
		private final List<ModelElement> selection = new ArrayList<ModelElement>();
		private Diagram shownDiagram;

		/** Shows the model of the IDE project; nothing is selected. */
		public void setModel(FileObject project, Project2 model) {
			this.project = project;
			this.model = model;
			selection.clear();
			shownDiagram = null;
		}

		public FileObject getProject() {
			return project;
		}

		public Project2 getModel() {
			return model;
		}

		public List<ModelElement> getSelection() {
			return selection;
		}

		/** The diagram opened to show the selection; null when none shows it. */
		public Diagram getShownDiagram() {
			return shownDiagram;
		}

		/**
		 * Shows the modelling window's open project as it is now (its file read again when it has
		 * changed); drops from the selection the elements the model no longer has, and the diagram it
		 * no longer has.
		 */
		public void refresh() {
			if (controller != null) {
				controller.refresh();
			}
			if (model == null) {
				return;
			}
			for (Iterator<ModelElement> i = selection.iterator(); i.hasNext();) {
				if (find(i.next().getId(), null) == null) {
					i.remove();
				}
			}
			if (shownDiagram != null && !model.getDiagramRegistry().getDiagrams().contains(shownDiagram)) {
				shownDiagram = null;
			}
		}

		/**
		 * Updates the reference's model from the Java code of its project (a .java file or a folder)
		 * and shows it; with save the model is written to its file. Without a model nothing is done.
		 * The options ask for one kind of update only.
		 */
		public void show(ModelRef ref, UpdateOptions options, boolean save) {
			if (ref.getModel() == null) {
				return;
			}
			if (ref.getModel() != model) {
				setModel(ref.getProject(), ref.getModel());
			}
			for (Listener listener : listeners) {
				listener.operationStarted(model);
			}
			try {
				File path = ref.getProject() == null ? null : FileUtil.toFile(ref.getProject());
				if (path != null) {
					CodeSync.reverse(path, model);
				}
				if (save && model.getProjectFile() != null && !model.save(null)) {
					throw new IllegalStateException("Cannot save " + model.getProjectFile() + ".");
				}
			} finally {
				for (Listener listener : listeners) {
					listener.operationEnded(model);
				}
			}
		}

		/** Shows the project's model; update first brings it up to date with the code (the code is reversed into it) and saves it. */
		public void show(CodeSync code, Project2 project, boolean update) {
			if (update) {
				code.reverse(project);
				project.save(null);
			}
			if (project != model) {
				setModel(null, project);
			}
		}

		/** Selects the model elements of the items: NodeEntry (type and id), model elements, Java files; none without a model. */
		public void select(Object[] items) {
			selection.clear();
			if (model == null) {
				return;
			}
			for (Object item : items) {
				ModelElement element = null;
				if (item instanceof ModelElement) {
					element = (ModelElement) item;
				} else if (item instanceof NodeEntry) {
					element = find(((NodeEntry) item).getKey(), ((NodeEntry) item).getType());
				} else if (item instanceof FileObject && "java".equals(((FileObject) item).getExt())) {
					element = findClass(model.getModelRoot(), ((FileObject) item).getName());
				}
				if (element != null && !selection.contains(element)) {
					selection.add(element);
				}
			}
		}

		/** Selects as select does, and opens the first diagram that shows a selected element. */
		public void selectInDiagram(Object[] items) {
			select(items);
			shownDiagram = null;
			if (model == null) {
				return;
			}
			shownDiagram = model.getDiagramRegistry().findShowing(selection);
			if (shownDiagram != null) {
				model.getDiagramManager().openDiagram(shownDiagram);
			}
		}

		/** Closes the shown model. */
		public void close() {
			if (model != null) {
				Project2.close(model);
			}
			setModel(null, null);
		}

		/** The model's element of the id, when of the model type (any for null). */
		private ModelElement find(String id, String modelType) {
			ModelElement element = new ModelRepository(model).getElementById(id);
			return element != null && (modelType == null || modelType.equals(element.getModelType())) ? element : null;
		}

		private ModelElement findClass(ModelContainer owner, String name) {
			ModelElement found = owner.getChildByName("Class", name);
			for (Iterator i = owner.childIterator(); i.hasNext() && found == null;) {
				found = findClass((ModelElement) i.next(), name);
			}
			return found;
		}
	}
}
