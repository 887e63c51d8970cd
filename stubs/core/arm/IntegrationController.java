// Stand-in for the modelling core's integration controller: the modelling window joined to the IDE, with the project file it has open.
package core.arm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

import app.cli.CmdSupport;
import app.project.Project2;
import core.diagnostics.ErrorReporter;
import core.model.ModelElement;
import platform.model.ModelContainer;

/**
 * The window shows one project at a time; selecting in it finds the model elements of Java elements
 * by their dotted names (packages, then classes, nested classes inside their outer one).
 */
public class IntegrationController {

	private Project2 project;
	private long loaded;
	private final List<ModelElement> selection = new ArrayList<ModelElement>();

	/** Opens the project file in place of the open one; a file that does not exist gets a new empty project. */
	public void open(File file) {
		close();
		Project2 opened = CmdSupport.openModel(file);
		if (opened == null) {
			throw new IllegalStateException("Cannot open " + file);
		}
		if (!file.isFile()) {
			file.getParentFile().mkdirs();
			opened.save(null);
		}
		project = opened;
		loaded = file.lastModified();
	}

	public boolean isOpen() {
		return project != null;
	}

	/** The open project, or null. */
	public Project2 getProject() {
		return project;
	}

	/** Writes the open project to its file. */
	public void save() {
		project.save(null);
		loaded = project.getProjectFile().lastModified();
	}

	/** Reads the project file again when something else (an import, a team update) has written it since. */
	public void refresh() {
		if (project != null && project.getProjectFile().lastModified() != loaded) {
			open(project.getProjectFile());
		}
	}

	/**
	 * Selects the model elements of the Java elements: the classes of a compilation unit, a type, a
	 * package. Elements the model does not have are left out.
	 */
	public void selectInModel(Object[] objects) {
		selection.clear();
		for (Object object : objects) {
			try {
				if (object instanceof ICompilationUnit) {
					for (IType type : ((ICompilationUnit) object).getTypes()) {
						select(type.getFullyQualifiedName('.'));
					}
				} else if (object instanceof IType) {
					select(((IType) object).getFullyQualifiedName('.'));
				} else if (object instanceof IPackageFragment) {
					select(((IPackageFragment) object).getElementName());
				}
			} catch (JavaModelException e) {
				ErrorReporter.report(e);
			}
		}
	}

	/** The model elements selected last. */
	public List<ModelElement> getSelection() {
		return selection;
	}

	public void close() {
		if (project != null) {
			Project2.close(project);
			project = null;
			selection.clear();
		}
	}

	private void select(String dottedName) {
		ModelContainer owner = project == null ? null : project.getModelRoot();
		for (String part : dottedName.split("\\.")) {
			if (owner != null) {
				ModelElement pkg = owner.getChildByName("Package", part);
				owner = pkg != null ? pkg : owner.getChildByName("Class", part);
			}
		}
		if (owner instanceof ModelElement && !selection.contains(owner)) {
			selection.add((ModelElement) owner);
		}
	}
}
