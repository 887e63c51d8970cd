// Stand-in for the modelling core's project rename participant: a renamed workspace project keeps its model file, which is named after the project.
package internal.integration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

import v.integration.ResourceStore;

/** The model file is FOLDER/PROJECT.vpp (ResourceStore); after the project's rename it takes the project's new name. */
public class ProjectRenameParticipantBase extends RenameParticipant {

	private IProject project;

	protected boolean initialize(Object element) {
		project = (IProject) element;
		return modelFile(project.getName()).exists();
	}

	public String getName() {
		return "Rename the model file";
	}

	public RefactoringStatus checkConditions(IProgressMonitor monitor, CheckConditionsContext context) throws OperationCanceledException {
		return new RefactoringStatus();
	}

	public Change createChange(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		return new RenameModelChange(project.getName(), getArguments().getNewName());
	}

	/** The model file of the name in the project's folder; once the project is renamed (Eclipse 3.3 runs the change after), in the renamed one's. */
	private IFile modelFile(String name) {
		IProject owner = project.exists() ? project : project.getWorkspace().getRoot().getProject(getArguments().getNewName());
		return new ResourceStore().getProjectFolder(owner).getFile(name + ".vpp");
	}

	/** Renames the model file from one project name to another; its undo renames it back. */
	class RenameModelChange extends Change {

		private final String from;
		private final String to;

		RenameModelChange(String from, String to) {
			this.from = from;
			this.to = to;
		}

		public String getName() {
			return "Rename " + from + ".vpp to " + to + ".vpp";
		}

		public void initializeValidationData(IProgressMonitor monitor) {
		}

		public RefactoringStatus isValid(IProgressMonitor monitor) {
			return modelFile(from).exists() ? new RefactoringStatus() : RefactoringStatus.createFatalErrorStatus(from + ".vpp is gone");
		}

		public Change perform(IProgressMonitor monitor) throws CoreException {
			modelFile(from).move(modelFile(to).getFullPath(), true, monitor);
			return new RenameModelChange(to, from);
		}

		public Object getModifiedElement() {
			return modelFile(from);
		}
	}
}
