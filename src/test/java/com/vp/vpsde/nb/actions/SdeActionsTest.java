/*
 * Drives the SDE actions of the NetBeans module against the test IDE's selection and the
 * SdeManager singleton. The tests cover the menus and popups built by the presenters; opening,
 * updating, selecting in and closing the shop project's model; a close whose save fails; and
 * commits to a teamwork repository kept in folders. Each test starts in the code sync edition with
 * RuntimeFlags.synchronous set. Each ends with the project closed, the selection empty and both
 * flags cleared, since all of these are static.
 */
package com.vp.vpsde.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.filesystems.FileObject;
import org.openide.util.actions.SystemAction;

import com.vp.vpsde.nb.TestIde;

import app.edition.Features;
import core.arm.ModelController;
import v.nbsde.SdeManager;
import v.nbutil.ProgressTracker;
import v.projectactions.NewProjectAction;
import v.ui.RuntimeFlags;

class SdeActionsTest {

    @TempDir
    File dir;

    @BeforeEach
    void codeSyncEdition() {
        Features.codeSyncEnabled = true;
        RuntimeFlags.synchronous = true;
    }

    @AfterEach
    void unlicensed() {
        SdeManager.getInstance().closeProject(false, false);
        TestIde.select();
        Features.codeSyncEnabled = false;
        RuntimeFlags.synchronous = false;
    }

    /** The labels of the menu's items, submenus' items after the submenu's label. */
    static List<String> labels(JMenu menu) {
        // Only JMenuItem components count, so separators are left out; JMenu is itself a
        // JMenuItem, which is how a submenu's own label gets in before its items.
        List<String> labels = new ArrayList<String>();
        for (Component item : menu.getMenuComponents()) {
            if (item instanceof JMenuItem) {
                labels.add(((JMenuItem) item).getText());
                if (item instanceof JMenu) {
                    labels.addAll(labels((JMenu) item));
                }
            }
        }
        return labels;
    }

    static JMenuItem item(JMenu menu, String label) {
        for (Component item : menu.getMenuComponents()) {
            // Each submenu is searched before its own label is compared, so the first match in
            // menu order wins. A submenu whose label equals the label is returned only when
            // nothing inside it matches.
            if (item instanceof JMenu && item(((JMenu) item), label) != null) {
                return item((JMenu) item, label);
            }
            if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        return null;
    }

    @Test
    void presentersBuildTheirMenus() {
        VPSDEAction menuAction = SystemAction.get(VPSDEAction.class);
        JMenu menu = (JMenu) menuAction.getMenuPresenter();
        JMenu popup = (JMenu) menuAction.getPopupPresenter();
        assertEquals("UML Modeler", menu.getText());
        assertEquals(labels(menu), labels(popup));
        assertEquals(List.of("Login", "Update UML Model", "Compare with UML Model", "Select in Diagram", "UML Modeler Project", "Import XML...", "Export XML...",
                "Teamwork", "Manage Repository", "Auto Synchronization", "Check Out Project...", "Commit", "Update", "What's Going On", "Commit History", "Library"), labels(menu));
        // No assertion follows; with no project open the refresh only has to complete without
        // throwing.
        menuAction.refreshMenuStates();

        JMenu project = (JMenu) new SDEProjectAction().getPopupPresenter();
        assertEquals(List.of("New Project", "Open Project...", "Teamwork", "Login", "Share Project...", "Conflicts", "Commit History", "Synchronize", "Commit",
                "Update", "Logout"), labels(project));
        assertEquals("Open UML Modeler", new OpenSDEAction().getPopupPresenter().getText());
        assertEquals("Select in Model", new SelectInModelInCodeEditorAction().getPopupPresenter().getText());
    }

    @Test
    void openUpdateSelectAndCloseTheProjectsModel() throws Exception {
        FileObject shop = TestIde.project(dir);
        FileObject order = shop.getFileObject("src/shop/Order.java");
        TestIde.select(shop);
        Features.codeSyncEnabled = false;
        new OpenSDEAction().actionPerformed(null);
        new NewProjectAction().actionPerformed(null);
        assertFalse(SdeManager.getInstance().isProjectOpen(), "the edition without code sync opens nothing");
        Features.codeSyncEnabled = true;
        new NewProjectAction().actionPerformed(null);
        assertTrue(SdeManager.getInstance().isProjectOpen());

        // Enabled before it runs and disabled once it has opened the selected folder's project.
        OpenSDEAction open = new OpenSDEAction();
        assertTrue(open.isEnabled());
        open.actionPerformed(null);
        assertEquals(shop, SdeManager.getInstance().getProjectFile());
        assertFalse(open.isEnabled(), "the open project is not opened again");
        assertTrue(new CloseSDEAction().isEnabled());

        // With Order.java selected, updating writes the class's members into shop.vpp on disk: the
        // fields total and note and the method cancel, as TestIde.project wrote them.
        TestIde.select(order);
        assertTrue(new UpdateUMLModelAction().isEnabled());
        new UpdateUMLModelInCodeEditorAction().actionPerformed(null);
        String saved = Files.readString(new File(dir, "shop/shop.vpp").toPath());
        assertTrue(saved.contains("name=\"note\"") && saved.contains("name=\"cancel\"") && saved.contains("name=\"total\""), saved);

        // Select in Model selects the element for the selected Order.java in the diagram view;
        // Select in Diagram then brings up the diagram named Overview.
        new SelectInModelAction().actionPerformed(null);
        assertEquals("Order", ModelController.getInstance().getDiagramView().getSelection().get(0).getName());
        new SelectInDiagramAction().actionPerformed(null);
        assertEquals("Overview", ModelController.getInstance().getDiagramView().getShownDiagram().getName());

        // Closing goes by the selected project folder again and must also end the progress it
        // started.
        TestIde.select(shop);
        new CloseSDEAction().actionPerformed(null);
        assertFalse(SdeManager.getInstance().isProjectOpen());
        assertNull(ModelController.getInstance().getDiagramView().getModel());
        assertFalse(ProgressTracker.isRunning());
    }

    @Test
    void closingEndsItsProgressWhenTheSaveFails() throws Exception {
        FileObject shop = TestIde.project(dir);
        TestIde.select(shop);
        new OpenSDEAction().actionPerformed(null);
        File model = SdeManager.getInstance().getProject().getProjectFile();
        // The model's file now lies in a folder that does not exist, so saving on close fails.
        SdeManager.getInstance().getProject().setProjectFile(new File(dir, "gone/shop.vpp"));

        new CloseSDEAction().actionPerformed(null);
        assertFalse(ProgressTracker.isRunning());
        assertTrue(SdeManager.getInstance().isProjectOpen(), "a project that cannot be saved stays open");
        // The real file is put back before the test ends, for the close in unlicensed().
        SdeManager.getInstance().getProject().setProjectFile(model);
    }

    @Test
    void commitFromTheTeamworkMenuStoresTheNextRevisionAlsoAfterAnUpdate() throws Exception {
        // The repository keeps each revision as a numbered file, starting here with 1.vpp; the
        // working copy lives under workspace/teamwork_client/projects.
        File repository = new File(dir, "repository/shop");
        File copy = new File(dir, "workspace/teamwork_client/projects/shop/1.vpp");
        repository.mkdirs();
        copy.getParentFile().mkdirs();
        Files.copy(new File("examples/shop.vpp").toPath(), new File(repository, "1.vpp").toPath());
        Files.copy(new File("examples/shop.vpp").toPath(), copy.toPath());
        // The relative repository path leads from the folder of teamworkUser.xml to
        // dir/repository, where the revision files were placed.
        Files.writeString(new File(dir, "workspace/teamworkUser.xml").toPath(), "<TeamworkUser name=\"alice\" repository=\"../repository\"/>");
        org.openide.filesystems.LocalFileSystem fs = new org.openide.filesystems.LocalFileSystem();
        fs.setRootDirectory(dir);
        SdeManager.getInstance().openProject(fs.findResource("workspace/teamwork_client/projects/shop/1.vpp"), null);
        // The author set here must appear in the committed file, so the commit has to write the
        // open project's current state.
        SdeManager.getInstance().getProject().getProjectProperties().setProperty("author", "Bob");

        JMenu menu = (JMenu) SystemAction.get(VPSDEAction.class).getMenuPresenter();
        // Revisions count up by one per commit. 1.vpp was placed, Commit gives 2.vpp, Commit after
        // Update gives 3.vpp, and Synchronize from the project popup gives 4.vpp.
        item(menu, "Commit").doClick();
        assertTrue(new File(repository, "2.vpp").isFile());
        assertTrue(Files.readString(new File(repository, "2.vpp").toPath()).contains("Bob"));
        assertEquals("2.vpp", SdeManager.getInstance().getProject().getProjectFile().getName());
        // Commit History is only clicked; it must not throw.
        item(menu, "Commit History").doClick();

        item(menu, "Update").doClick();
        item(menu, "Commit").doClick();
        assertTrue(new File(repository, "3.vpp").isFile(), "a commit after an update");
        item((JMenu) new SDEProjectAction().getPopupPresenter(), "Synchronize").doClick();
        assertTrue(new File(repository, "4.vpp").isFile());
        new v.projectactions.TeamworkLogoutAction(null).actionPerformed(null);
    }
}
