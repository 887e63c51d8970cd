/*
 * Tests the Eclipse popup actions by running their own code against Mockito fakes of the workbench
 * part, site and shell, and of Java projects. Each project is a real folder in the test's
 * temporary directory, and MetadataLocator is pointed at a separate metadata folder. run drives a
 * delegate the way a popup menu does. Outcomes are read back from shared state: the
 * ModelController singleton's controller, AppContext's project holder and files under the metadata
 * folder. Because that state outlives a single action, each test relies on the order of its
 * actions, for example creating or opening a model before selecting in it.
 */
package com.vp.vpuml.eclipseintegration.popup.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.project.Project2;
import core.arm.IntegrationController;
import core.arm.ModelController;
import core.context.AppContext;
import core.model.ModelElement;
import core.model.ProjectModel;
import internal.arm.MetadataLocator;

/**
 * The popup actions driven through their own code on IDE projects faked with Mockito (only the IDE's
 * calls): each Java project is a folder of the test, the IDE's metadata another.
 */
class EclipseActionsTest {

	@TempDir
	File dir;

	/**
	 * Model files that the actions write land in its vpuml subfolder.
	 */
	File metadata;
	IWorkbenchPart part;
	/**
	 * A real, empty Action and not a mock, so the enabled state that a delegate sets can be read
	 * back.
	 */
	IAction action = new Action() {
	};

	@BeforeEach
	void workspace() {
		// Set again before every test so each test's models go into that test's own temporary
		// folder.
		metadata = new File(dir, "ws/.metadata");
		MetadataLocator.setMetadataPath(metadata.getPath());
		Shell shell = mock(Shell.class);
		// The shell gets fixed bounds for any code that asks it for a size.
		when(shell.getBounds()).thenReturn(new Rectangle(0, 0, 1024, 768));
		IWorkbenchPartSite site = mock(IWorkbenchPartSite.class);
		when(site.getShell()).thenReturn(shell);
		part = mock(IWorkbenchPart.class);
		when(part.getSite()).thenReturn(site);
	}

	/** A Java project of that name in its folder, with the example sources when given. */
	IJavaProject javaProject(String name, String sources) throws Exception {
		File folder = new File(dir, name);
		folder.mkdirs();
		if (sources != null) {
			// The example sources go under src in the project folder, where the update action
			// reads them.
			copy(new File(sources).toPath(), new File(folder, "src").toPath());
		}
		IProject project = mock(IProject.class);
		when(project.getLocation()).thenReturn(new org.eclipse.core.runtime.Path(folder.getAbsolutePath()));
		when(project.isOpen()).thenReturn(true);
		IJavaProject javaProject = mock(IJavaProject.class);
		when(javaProject.getElementName()).thenReturn(name);
		when(javaProject.getProject()).thenReturn(project);
		when(javaProject.getJavaProject()).thenReturn(javaProject);
		when(javaProject.exists()).thenReturn(true);
		return javaProject;
	}

	/**
	 * Files.walk lists a directory before its entries, so each folder exists before its files are
	 * copied; Files.copy fails if a target file already exists.
	 */
	static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			// The cast turns the stream's iterator method into an Iterable so a for-each can use
			// it, and try-with-resources closes the walk.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
	}

	/** Selects the elements and runs the action, as a popup menu does. */
	void run(IObjectActionDelegate delegate, Object... selected) {
		// Order matters: the part comes first, then the selection, and run comes last, as a menu
		// calls them.
		delegate.setActivePart(action, part);
		delegate.selectionChanged(action, new StructuredSelection(selected));
		delegate.run(action);
	}

	static IntegrationController controller() {
		return ModelController.getInstance().getController();
	}

	static ModelElement find(String packageName, String className) {
		ProjectModel model = controller().getProject().getModelRoot();
		ModelElement pkg = model.getChildByName("Package", packageName);
		// A missing package gives null at once instead of failing on the next lookup.
		return pkg == null ? null : pkg.getChildByName("Class", className);
	}

	@Test
	void newUpdateSelectAndOpen() throws Exception {
		IJavaProject shop = javaProject("shop", "examples/java");
		// A new model is named after the Java project and stored in the metadata's vpuml folder.
		File model = new File(metadata, "vpuml/shop.vpp");

		run(new MNewProject(), shop);
		assertTrue(model.isFile());
		assertTrue(controller().isOpen());
		assertEquals(model, controller().getProject().getProjectFile());

		IType type = mock(IType.class);
		when(type.getFullyQualifiedName('.')).thenReturn("shop.SpecialOrder");
		ICompilationUnit unit = mock(ICompilationUnit.class);
		when(unit.getTypes()).thenReturn(new IType[] { type });
		when(unit.getJavaProject()).thenReturn(shop);
		// A class selected in the project updates the project's model, as the project itself does.
		run(new EUpdateModelAction(), unit);
		ModelElement special = find("shop", "SpecialOrder");
		// discount is an attribute found in the copied example sources and is absent from the new,
		// empty model.
		assertTrue(special.getChildByName("Attribute", "discount") != null);
		assertTrue(Files.readString(model.toPath()).contains("SpecialOrder"));

		// Selecting the compilation unit in the model selects only the class its type names.
		run(new ESelectInAction(), unit);
		assertEquals(1, controller().getSelection().size());
		assertEquals("SpecialOrder", controller().getSelection().get(0).getName());

		// Closing first makes the open action load the model back from its file, not find it
		// already open.
		controller().close();
		run(new MOpenProject(), shop);
		assertTrue(find("shop", "Order") != null);
	}

	@Test
	void exportAndImport() throws Exception {
		IJavaProject shop = javaProject("shop", "examples/java");
		// The update builds the model from sources first, so the export has classes to write.
		run(new EUpdateModelAction(), shop);

		run(new MExport(), shop);
		// Export writes the model into the Java project's own folder, named after the project.
		File exported = new File(dir, "shop/shop.vpp");
		assertTrue(Files.readString(exported.toPath()).contains("SpecialOrder"));

		IJavaProject copy = javaProject("copy", null);
		// The file is renamed after the second project so the import finds it in that project's
		// folder.
		Files.copy(exported.toPath(), new File(dir, "copy/copy.vpp").toPath());
		run(new MImport(), copy);
		// Waiting on an empty task lets any work the import queued on the Swing event thread
		// finish before the checks.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(new File(metadata, "vpuml/copy.vpp").isFile());
		assertEquals("copy", AppContext.getInstance().getProjectHolder().getProject().getElementName());
		// The imported model keeps the shop package from the exported one even though the project
		// is named copy.
		assertTrue(find("shop", "SpecialOrder") != null);
	}

	@Test
	void teamworkOpenCommitAndUpdate() throws Exception {
		copy(new File("examples/teamwork/repository").toPath(), new File(dir, "repository").toPath());
		new File(metadata, "vpuml").mkdirs();
		// The teamwork user file points the client at the copied repository by absolute path.
		Files.writeString(new File(metadata, "vpuml/teamworkUser.xml").toPath(),
				"<TeamworkUser name=\"alice\" repository=\"" + new File(dir, "repository").getAbsolutePath() + "\"/>");
		IJavaProject shop = javaProject("shop", "examples/java");

		run(new MOpenTeamWorkClientProject(), shop);
		// Opening checks out revision 1 into a working copy under the metadata's teamwork_client
		// folder.
		File copy1 = new File(metadata, "vpuml/teamwork_client/projects/shop/1.vpp");
		assertEquals(copy1.getAbsoluteFile(), controller().getProject().getProjectFile().getAbsoluteFile());

		run(new EUpdateModelAction(), shop);
		run(new MCommitProjectAction(), shop);
		// Committing after the update writes revision 2 to the repository with the new discount
		// attribute.
		assertTrue(Files.readString(new File(dir, "repository/shop/2.vpp").toPath()).contains("discount"));
		// The working copy of revision 1 is removed once revision 2 is committed.
		assertFalse(copy1.exists());

		// another user's commit: revision 3 renames Item
		Path revision3 = new File(dir, "repository/shop/3.vpp").toPath();
		// Revision 3 is revision 2 with Item renamed, so an update has a newer revision to fetch.
		Files.writeString(revision3, Files.readString(new File(dir, "repository/shop/2.vpp").toPath()).replace("name=\"Item\"", "name=\"LineItem\""));
		run(new MUpdateProjectAction(), shop);
		assertTrue(find("shop", "LineItem") != null);
		// After the update the old name is gone, so the model was replaced and not merged.
		assertNull(find("shop", "Item"));
	}

	/** The open action is off for the project already open, whichever elements were selected before. */
	@Test
	void openActionComparesWithTheOpenProject() throws Exception {
		IJavaProject shop = javaProject("shop", null);
		IJavaProject other = javaProject("other", null);
		run(new MNewProject(), shop);
		Project2 open = controller().getProject();

		EOpenUmlProjectAction openAction = new EOpenUmlProjectAction();
		// Enabled state follows only the latest selection: on when it differs from the open
		// project, off when it is the open one.
		openAction.selectionChanged(action, new StructuredSelection(other));
		assertTrue(action.isEnabled());
		openAction.selectionChanged(action, new StructuredSelection(shop));
		assertFalse(action.isEnabled());
		openAction.selectionChanged(action, new StructuredSelection(other));
		// Passing through another project first does not change the result for the open one.
		openAction.selectionChanged(action, new StructuredSelection(shop));
		assertFalse(action.isEnabled());
		// selectionChanged neither opens nor replaces a project; the holder and the controller
		// still hold the one that MNewProject made.
		assertEquals("shop", AppContext.getInstance().getProjectHolder().getProject().getElementName());
		assertEquals(open, controller().getProject());
	}
}
