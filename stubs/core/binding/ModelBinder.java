// Stand-in for the modelling core's model binder: binds IDE Java projects to the open model and keeps the state the actions ask for.
package core.binding;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.graphics.Rectangle;

import app.reader.JavaSourceReader;
import app.source.ReverseRegistry;
import core.arm.ModelController;
import core.context.AppContext;
import core.integration.SyncManager;

public class ModelBinder {

	private static final ModelBinder INSTANCE = new ModelBinder();

	/** Names of the projects whose model work is running. */
	private final Set<String> busy = new HashSet<String>();
	private boolean initialized;
	private IJavaElement activeElement;
	private boolean windowMaximized;
	private Rectangle windowBounds;

	public static ModelBinder getInstance() {
		return INSTANCE;
	}

	/** Whether the project's model is not the one open. */
	public boolean isProjectClosed(IJavaProject project) {
		IJavaProject current = SyncManager.getInstance().getCurrentProject();
		return project == null || current == null || !ModelController.getInstance().getController().isOpen()
				|| !current.getElementName().equals(project.getElementName());
	}

	public boolean isBusy(IJavaProject project) {
		return busy.contains(project.getElementName());
	}

	/** Marks the project's model work as running or done. */
	public void setBusy(IJavaProject project, boolean isBusy) {
		if (isBusy) {
			busy.add(project.getElementName());
		} else {
			busy.remove(project.getElementName());
		}
	}

	/** Whether any project's model work is running. */
	public boolean isAnyBusy() {
		return !busy.isEmpty();
	}

	/** Saves the model when it is the project's. */
	public void saveProject(IJavaProject project) {
		if (!isProjectClosed(project)) {
			ModelController.getInstance().getController().save();
		}
	}

	/** The IDE window's state, which the modelling window opens over. */
	public void saveWindowState(boolean maximized, Rectangle bounds) {
		this.windowMaximized = maximized;
		this.windowBounds = bounds;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/** Sets up the Java model interface: the reader that updates models from Java sources. */
	public void initialize() {
		ReverseRegistry.getInstance().register("Java Source", new JavaSourceReader());
	}

	/** The element the next action works on; its project becomes the holder's. */
	public void setActiveElement(IJavaElement element) {
		this.activeElement = element;
		AppContext.getInstance().getProjectHolder().setProject(element.getJavaProject());
	}

	public IJavaElement getActiveElement() {
		return activeElement;
	}
}
