// Stand-in for the modelling core's diagram tree content: the workspace's open projects and the files of their diagram folders.
package core.ui;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import v.integration.ResourceStore;

public class DiagramTreeContentProvider implements ITreeContentProvider {

	private final IWorkspaceRoot root;
	private final ResourceStore store = new ResourceStore();

	public DiagramTreeContentProvider(IWorkspaceRoot root) {
		this.root = root;
	}

	/** The root's open projects; a project's diagram folder members; a folder's members. */
	public Object[] getChildren(Object element) {
		try {
			if (element == root) {
				java.util.List<IProject> open = new java.util.ArrayList<IProject>();
				for (IProject project : root.getProjects()) {
					if (project.isOpen()) {
						open.add(project);
					}
				}
				return open.toArray();
			}
			if (element instanceof IProject) {
				IFolder folder = store.getProjectFolder((IProject) element);
				return folder.exists() ? folder.members() : new Object[0];
			}
			if (element instanceof IContainer) {
				return ((IContainer) element).members();
			}
		} catch (CoreException e) {
			core.diagnostics.ErrorReporter.log(e);
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return element instanceof IResource ? ((IResource) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
