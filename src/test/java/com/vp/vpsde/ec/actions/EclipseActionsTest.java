/*
 * Runs the plug-in's action classes through menu items built by item(), against a model opened
 * from a copy of an example project file in a fresh temporary folder. Before each test
 * TestWorkbench turns that folder into a workspace project and opens the copy as its model. After
 * each test it closes the model, the active editor and the selection, and sets the edition feature
 * flags back to false. Those flags and the part and selection listeners are static, so a test that
 * switches a flag on relies on that teardown to keep the next test unlicensed. Most tests check
 * whether an item is enabled, run it, then read the diagram's shapes, the saved files or the model
 * service's selection.
 */
package com.vp.vpsde.ec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.vpsde.ec.actions.codesync.UpdateModelAction;
import com.vp.vpsde.ec.actions.editors.DeleteAction;
import com.vp.vpsde.ec.actions.editors.RedoAction;
import com.vp.vpsde.ec.actions.editors.SelectAllAction;
import com.vp.vpsde.ec.actions.editors.UndoAction;
import com.vp.vpsde.ec.actions.editors.alignments.AlignmentAction;
import com.vp.vpsde.ec.actions.editors.alignments.DistAlignmentAction;
import com.vp.vpsde.ec.actions.editors.zooms.ZoomSelection200Action;
import com.vp.vpsde.ec.actions.editors.zooms.ZoomSelection50Action;
import com.vp.vpsde.ec.actions.file.ExportXMIAction;
import com.vp.vpsde.ec.actions.file.ImportXMIAction;
import com.vp.vpsde.ec.actions.help.HelpAction;
import com.vp.vpsde.ec.actions.modeling.InstantGeneratorMenuHandler;
import com.vp.vpsde.ec.actions.modeling.InstantGeneratorSpecifyAction;
import com.vp.vpsde.ec.actions.modeling.NicknameMenuHandler;
import com.vp.vpsde.ec.actions.popup.CommitTeamworkProjectPopupAction;
import com.vp.vpsde.ec.actions.popup.SelectInDiagramPopupAction;
import com.vp.vpsde.ec.actions.popup.SelectInModelPopupAction;
import com.vp.vpsde.ec.actions.teamworks.CommitTeamworkProjectAction;

import app.diagram.DiagramElement;
import app.edition.Features;
import app.generator.GeneratorRegistry;
import app.project.Project2;
import core.menu.MenuItemAction;
import internal.arm.MetadataLocator;
import internal.integration.EditorController;
import platform.editors.DiagramEditor;
import shared.model.ModelService;
import v.listeners.PartListener;
import v.listeners.SelectionListener;
import v.ui.MenuListeners;

/** Each group of the plug-in's actions driven through its own code to the core's work, on a project's open model. */
class EclipseActionsTest {

	/**
	 * JUnit gives each test its own empty folder, so files written by one test (exports,
	 * revisions, sources) never reach another.
	 */
	@TempDir
	File dir;

	/**
	 * The workspace project located at dir/shop; actions resolve output paths such as
	 * src/shop/Order.java against its folder.
	 */
	IProject shop;
	Project2 model;

	@BeforeEach
	void openShop() throws Exception {
		// The project file goes under diagrams, so anything written beside it, such as the XMI
		// export, lands in dir/shop/diagrams.
		File folder = new File(dir, "shop");
		new File(folder, "diagrams").mkdirs();
		File file = new File(folder, "diagrams/shop.vpp");
		// The example is read relative to the working directory and copied, so saves made by the
		// actions change only the copy.
		Files.copy(new File("examples/shop.vpp").toPath(), file.toPath());
		shop = TestWorkbench.project("shop", folder);
		// Opening also makes this project the workbench's selection, which actions that look up
		// the current project read.
		model = TestWorkbench.open(shop, file);
	}

	@AfterEach
	void unlicensed() throws Exception {
		TestWorkbench.close();
		// These flags are static; without clearing them, a test that switched one on would make a
		// later test's "unlicensed" assertion fail.
		Features.xmiSupported = false;
		Features.codeSyncEnabled = false;
		Features.codeGenerationEnabled = false;
	}

	static int shapes(DiagramEditor editor) {
		int count = 0;
		// The loop's update step calls next, so each element is consumed once and only counted.
		for (Iterator<DiagramElement> it = editor.getDiagram().shapeIterator(); it.hasNext(); it.next()) {
			count++;
		}
		return count;
	}

	/** The menu item of the action, as the main window's menus show it. */
	static IAction item(String label, v.sde.BaseAction action) {
		// The tests read isEnabled and getText from this wrapper rather than from the action, so
		// enablement and labels such as "Undo Delete" are checked as the menu item derives them.
		return new MenuItemAction(label, IAction.AS_PUSH_BUTTON, label, null, "", 0, action);
	}

	@Test
	void deleteIsUndoneAndRedoneInTheActiveEditor() throws Exception {
		// Undo, Redo, Select All and Delete act on the session's active editor, which this call
		// sets.
		DiagramEditor editor = TestWorkbench.activeEditor("Overview");
		int shown = shapes(editor);
		IAction undo = item("Undo", new UndoAction());
		IAction redo = item("Redo", new RedoAction());
		// A freshly opened model has no command to undo.
		assertFalse(undo.isEnabled(), "nothing to undo yet");
		IAction selectAll = item("Select All", new SelectAllAction());
		IAction delete = item("Delete", new DeleteAction());
		assertTrue(selectAll.isEnabled() && delete.isEnabled());

		// Select All must run first, because Delete works on the current selection and would
		// otherwise have nothing to remove.
		selectAll.run();
		delete.run();
		assertEquals(0, shapes(editor));
		assertTrue(editor.isDirty());
		assertTrue(undo.isEnabled());
		// The undo item's text names the last command, so it changes from the plain label once
		// Delete has run.
		assertEquals("Undo Delete", undo.getText());

		undo.run();
		// Undo brings back every deleted shape, so the count returns to the one taken before
		// Select All.
		assertEquals(shown, shapes(editor));
		assertTrue(redo.isEnabled());
		assertEquals("Redo Delete", redo.getText());
		redo.run();
		assertEquals(0, shapes(editor));

		// Closing the part leaves no active editor, and an undo item made after that is disabled.
		PartListener.getInstance().partClosed(editor);
		assertFalse(item("Undo", new UndoAction()).isEnabled(), "no editor is active");
	}

	/** The left edges of the diagram's shapes, in their order. */
	static List<Integer> lefts(DiagramEditor editor) {
		List<Integer> lefts = new ArrayList<Integer>();
		// The list follows the iterator's order, so assertions compare shapes by position: index 0
		// is Order, 1 is Item, 2 is SpecialOrder.
		editor.getDiagram().shapeIterator().forEachRemaining(shape -> lefts.add(shape.getBounds().x));
		return lefts;
	}

	@Test
	void alignAndDistributeMoveTheSelectedShapesUntilUndone() throws Exception {
		DiagramEditor editor = TestWorkbench.activeEditor("Overview");
		List<DiagramElement> shapes = new ArrayList<DiagramElement>();
		editor.getDiagram().shapeIterator().forEachRemaining(shapes::add);
		// Shapes are selected through the editor's controller rather than through a viewer.
		EditorController controller = EditorController.of(editor);
		IAction align = item("Align Selection", new AlignmentAction());
		IAction distribute = item("Distribute Selection", new DistAlignmentAction());
		controller.select(shapes.get(1));
		controller.select(shapes.get(2));
		assertTrue(align.isEnabled());
		// Two selected shapes are enough to align but not to distribute, which needs at least
		// three.
		assertFalse(distribute.isEnabled(), "three shapes or more");

		// Item, selected first, sits at 300, so SpecialOrder moves from 20 to 300; the two
		// unselected shapes at 0 stay.
		align.run();
		assertEquals(List.of(20, 300, 300, 0, 0), lefts(editor), "on the first selected one's left edge");
		// One undo reverts the whole alignment, putting SpecialOrder back at 20.
		item("Undo", new UndoAction()).run();
		assertEquals(List.of(20, 300, 20, 0, 0), lefts(editor));

		// Order (20, width 160), Item (300, 140), SpecialOrder (20, 160): the outer two stay, the gaps are equal
		for (int i = 0; i < 3; i++) {
			controller.select(shapes.get(i));
		}
		// Worked numbers: the span runs from 20 to Item's right edge at 440, which is 420, while
		// the widths add to 460. Each of the two gaps is therefore -20: Order ends at 180,
		// SpecialOrder starts at 160 and ends at 320, and Item starts at 300.
		distribute.run();
		assertEquals(List.of(20, 300, 160, 0, 0), lefts(editor));
		item("Undo", new UndoAction()).run();
		assertEquals(List.of(20, 300, 20, 0, 0), lefts(editor));
	}

	@Test
	void zoomSetsTheActiveEditorsFactor() throws Exception {
		DiagramEditor editor = TestWorkbench.activeEditor("Overview");
		ZoomSelection200Action zoom = new ZoomSelection200Action();
		// The zoom actions are queried with a null argument for both isEnabled and isZoomSelected.
		assertTrue(zoom.isEnabled(null));
		item("200%", zoom).run();
		assertEquals(2.0, editor.getZoom());
		assertTrue(zoom.isZoomSelected(null));
		// A zoom action reports itself selected only when the editor's factor is its own, so the
		// 50% one reports false at 2.0.
		assertFalse(new ZoomSelection50Action().isZoomSelected(null));
	}

	@Test
	void xmiExportAndImportNeedTheEditionsFeature() throws Exception {
		ExportXMIAction export = new ExportXMIAction();
		// Enablement reads Features.xmiSupported, which teardown resets to false.
		assertFalse(export.isEnabled(null), "the unlicensed product has no XMI");
		Features.xmiSupported = true;
		assertTrue(export.isEnabled(null));
		item("XMI...", export).run();
		// The export is written beside the project file, with the same base name and the .xmi
		// extension.
		File xmi = new File(dir, "shop/diagrams/shop.xmi");
		assertTrue(Files.readString(xmi.toPath()).contains("Order"));

		// into a new project's model: the import is scheduled, and the model saved after it
		File empty = new File(dir, "shop/diagrams/empty.vpp");
		// An empty project is saved first so there is a file to open; the export is copied under
		// that project's base name, empty.xmi, as the file the import reads.
		new Project2().saveAs(empty, null);
		Files.copy(xmi.toPath(), new File(dir, "shop/diagrams/empty.xmi").toPath());
		// Opening replaces the current model, so the import targets the empty project rather than
		// shop.
		TestWorkbench.open(shop, empty);
		item("XMI...", new ImportXMIAction()).run();
		// The check reads the saved file rather than the model in memory, so it passes only if the
		// model was saved after the import.
		assertTrue(Files.readString(empty.toPath()).contains("name=\"Order\""));
	}

	@Test
	void helpOpensItsPageUnderTheHelpUrl() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream told = new ByteArrayOutputStream();
		// Autoflush is on, so each message is already in the buffer when the help action returns.
		System.setErr(new PrintStream(told, true));
		try {
			// The first run has no help.url property; the second sets a base, which the action
			// extends with index.html.
			item("Help", new HelpAction()).run();
			System.setProperty("help.url", "file:/opt/modeler/help");
			item("Help", new HelpAction()).run();
		} finally {
			// Restoring in finally keeps the property and the redirected stream out of later tests
			// even when a run throws.
			System.clearProperty("help.url");
			System.setErr(err);
		}
		// with no desktop browser the page is told
		assertTrue(told.toString().contains("Help: No help pages are set (help.url)."), told.toString());
		assertTrue(told.toString().contains("Help: Open file:/opt/modeler/help/index.html in a browser."), told.toString());
	}

	@Test
	void commitStoresTheModelAsTheServerProjectsNextRevision() throws Exception {
		// The metadata path is process-wide, so it is saved here and restored in the finally
		// block.
		String metadata = MetadataLocator.getMetadataPath();
		File repository = new File(dir, "repository/shop");
		File workspace = new File(dir, "metadata/vpsde");
		// Both projects get a repository folder and a client copy that each hold revision 1, so a
		// commit writes revision 2.
		for (String name : new String[] { "shop", "archive" }) {
			new File(dir, "repository/" + name).mkdirs();
			new File(workspace, "teamwork_client/projects/" + name).mkdirs();
			Files.copy(new File("examples/shop.vpp").toPath(), new File(dir, "repository/" + name + "/1.vpp").toPath());
			Files.copy(new File("examples/shop.vpp").toPath(), new File(workspace, "teamwork_client/projects/" + name + "/1.vpp").toPath());
		}
		// The repository path is relative: two levels up from metadata/vpsde is dir, so it names
		// dir/repository.
		Files.writeString(new File(workspace, "teamworkUser.xml").toPath(), "<TeamworkUser name=\"alice\" repository=\"../../repository\"/>");
		MetadataLocator.setMetadataPath(new File(dir, "metadata").getPath());
		try {
			// The popup reports itself not applicable while unlicensed; the commit action below is
			// run directly.
			assertTrue(new CommitTeamworkProjectPopupAction().isApplicableTo(shop) == false, "the unlicensed product commits nothing");
			// A property set on the open model gives the new revision content to look for.
			model.getProjectProperties().setProperty("author", "Bob");
			CommitTeamworkProjectAction commit = new CommitTeamworkProjectAction();
			// JFace's Action is abstract, so an empty anonymous subclass serves as the argument.
			commit.run(new Action("Commit") {
			});
			assertTrue(Files.readString(new File(repository, "2.vpp").toPath()).contains("Bob"));
			// The commit also leaves revision 2 in the client's copy of the project.
			assertTrue(new File(workspace, "teamwork_client/projects/shop/2.vpp").isFile());

			// archive, a closed project, has no model to open: shop's open one is not committed as its
			SelectionListener.getInstance().selectionChanged(null, new StructuredSelection(TestWorkbench.project("archive", new File(dir, "archive"))));
			commit.run(new Action("Commit") {
			});
			// No revision 2 appears for archive, so shop's open model was not stored under it.
			assertFalse(new File(dir, "repository/archive/2.vpp").exists());
		} finally {
			MetadataLocator.setMetadataPath(metadata);
		}
	}

	@Test
	void updateModelReadsTheProjectsSourcesIntoTheModel() throws Exception {
		File source = new File(dir, "shop/src/shop/Invoice.java");
		source.getParentFile().mkdirs();
		// A class with one field in the shop package, so the model should gain a class named
		// Invoice after the update.
		Files.writeString(source.toPath(), "package shop;\n\npublic class Invoice {\n\tprivate int number;\n}\n");
		TestWorkbench.activeEditor("Overview");
		UpdateModelAction update = new UpdateModelAction();
		// Enablement reads Features.codeSyncEnabled, which stays false in this test.
		assertFalse(update.isEnabled(null), "the unlicensed product has no code sync");

		// The item is run although the action reports itself disabled; the assertion reads the
		// saved project file, so the update has to reach disk.
		item("Update UML Model", update).run();
		assertTrue(Files.readString(model.getProjectFile().toPath()).contains("name=\"Invoice\""));
	}

	@Test
	void popupsSelectAFilesClassInTheModelAndInADiagram() throws Exception {
		IResource order = TestWorkbench.file(shop, "src/shop/Order.java");
		StructuredSelection selection = new StructuredSelection(order);
		// An empty anonymous Action receives the enabled state that selectionChanged sets.
		IAction item = new Action("Select in Model") {
		};
		SelectInModelPopupAction inModel = new SelectInModelPopupAction();
		inModel.selectionChanged(item, new StructuredSelection(shop));
		// A project selection disables the item; a file selection enables it.
		assertFalse(item.isEnabled(), "not for a project");
		inModel.selectionChanged(item, selection);
		assertTrue(item.isEnabled());
		inModel.run(item);
		// Running the action selects Order, the class named after the file, in the model service.
		assertEquals("Order", ModelService.getInstance().getSelection().get(0).getName());

		SelectInDiagramPopupAction inDiagram = new SelectInDiagramPopupAction();
		inDiagram.selectionChanged(item, selection);
		inDiagram.run(item);
		// The diagram popup shows a diagram that holds the class; here that diagram is Overview.
		assertEquals("Overview", ModelService.getInstance().getShownDiagram().getName());

		// a file of no class of the model
		inModel.selectionChanged(item, new StructuredSelection(TestWorkbench.file(shop, "src/shop/Cart.java")));
		inModel.run(item);
		// Cart matches no class, so the selection ends up empty and the earlier Order selection
		// does not remain.
		assertTrue(ModelService.getInstance().getSelection().isEmpty());
	}

	@Test
	void eachLanguageItemOfTheInstantGeneratorGeneratesThroughTheRegistry() throws Exception {
		MenuManager menu = new MenuManager("Generate Code in");
		InstantGeneratorMenuHandler handler = new InstantGeneratorMenuHandler();
		handler.setMenuManager(menu);
		// Filling adds one item per language, with the id instantgenerat_ followed by the
		// language's name.
		assertTrue(handler.fillMenu());
		List<String> shown = new ArrayList<String>();
		for (IContributionItem each : menu.getItems()) {
			// Only visible items are collected, because an item can be in the menu but hidden.
			if (each.isVisible()) {
				shown.add(each.getId());
			}
		}
		assertTrue(shown.contains("instantgenerat_Java"), shown.toString());
		for (String language : GeneratorRegistry.getInstance().getLanguages()) {
			// Each registered language's item is visible exactly when the registry reports that
			// language as available.
			assertEquals(GeneratorRegistry.getInstance().isAvailable(language), shown.contains("instantgenerat_" + language), language);
		}

		InstantGeneratorSpecifyAction java = new InstantGeneratorSpecifyAction("Java");
		// Features.codeGenerationEnabled gates the action, and teardown sets it back to false.
		assertFalse(java.isEnabled(null), "the unlicensed product generates no code");
		Features.codeGenerationEnabled = true;
		assertTrue(java.isEnabled(null));
		((ActionContributionItem) menu.find("instantgenerat_Java")).getAction().run();
		assertTrue(Files.readString(new File(dir, "shop/src/shop/Order.java").toPath()).contains("class Order"));
		// A name with no registered language finds no item at all.
		assertNull(menu.find("instantgenerat_Klingon"));
	}

	@Test
	void nicknameItemsSwitchTheModelsNicknameAndShowTheCurrentOne() throws Exception {
		// The nicknames are listed in one property, separated by a comma and a space.
		model.getProjectProperties().setProperty("nicknames", "Chinese, Business");
		MenuManager menu = new MenuManager("Nicknames");
		NicknameMenuHandler handler = new NicknameMenuHandler();
		handler.setMenuManager(menu);
		assertFalse(handler.fillMenu(), "filled again as it shows");
		// The second fill replaces the first fill's items rather than adding to them, leaving one
		// item per nickname, two in all.
		handler.fillMenu();
		assertEquals(2, menu.getItems().length, "the items of the last fill only");

		IAction business = ((ActionContributionItem) menu.find("nickname_Business")).getAction();
		business.run();
		// Running an item sets the repository's current nickname.
		assertEquals("Business", model.getModelRepository().getCurrentNickname());
		// Checked states are set through the shared menu listener as the menu is about to show, so
		// they hold only after this call.
		MenuListeners.getListener().menuAboutToShow(menu);
		assertTrue(business.isChecked());
		assertFalse(((ActionContributionItem) menu.find("nickname_Chinese")).getAction().isChecked());
	}
}
