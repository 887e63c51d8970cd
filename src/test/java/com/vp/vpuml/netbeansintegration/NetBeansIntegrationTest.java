/*
 * Drives the NetBeans integration's actions with the test IDE's selection of nodes. It covers the
 * presenters' menus, popups and toolbar buttons, updating the shop model from Order.java,
 * selecting model elements and the diagram, closing, and a failed update. Actions run on the event
 * thread through perform(). Model state lives in the ModelController and NodeBridge singletons,
 * which reset() closes and shuts down after each test, along with clearing the selection.
 */
package com.vp.vpuml.netbeansintegration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.filesystems.FileObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.SharedClassObject;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

import com.vp.vpsde.nb.TestIde;
import com.vp.vpuml.netbeansintegration.actions.SelectInDiagramAction;
import com.vp.vpuml.netbeansintegration.actions.VPUMLProjectAction;

import core.arm.ModelController;
import core.model.ModelElement;
import internal.bridge.NodeBridge;
import internal.state.ProgressState;

class NetBeansIntegrationTest {

    @TempDir
    File dir;

    @AfterEach
    void reset() {
        ModelController.getInstance().getDiagramView().close();
        NodeBridge.getInstance().shutdown();
        TestIde.select();
    }

    /**
     * Top-level items only, unlike the labels helper of the SDE action tests: a submenu adds its
     * own label, not its items.
     */
    static List<String> labels(JMenu menu) {
        List<String> labels = new ArrayList<String>();
        for (Component item : menu.getMenuComponents()) {
            if (item instanceof JMenuItem) {
                labels.add(((JMenuItem) item).getText());
            }
        }
        return labels;
    }

    /** A node of the IDE that shows the object (a file, or a model element of a model view). */
    static AbstractNode node(Object shown) {
        // Children.LEAF makes a node without children whose lookup holds only the shown object.
        return new AbstractNode(Children.LEAF, Lookups.fixed(shown));
    }

    /** Runs the action on the event thread, where it does its work at once. */
    static void perform(Class<? extends CallableSystemAction> action) throws Exception {
        // invokeAndWait blocks until the action has finished and rethrows anything it throws
        // wrapped in an InvocationTargetException, which the failed update test expects.
        SwingUtilities.invokeAndWait(() -> SystemAction.get(action).performAction());
    }

    @Test
    void presentersBuildTheirMenusAndButtons() {
        NetBeansMenuAction menuAction = SystemAction.get(NetBeansMenuAction.class);
        List<String> items = List.of("Open Project...", "New Project", "Save Project", "Save Project As...", "Close Project", "Exit", "Print...", "Print Preview");
        assertEquals(items, labels((JMenu) menuAction.getMenuPresenter()));
        assertEquals(items, labels((JMenu) menuAction.getPopupPresenter()));
        assertEquals(List.of("Open UML Model", "New UML Model", "Update UML Model", "Close Project"), labels((JMenu) new VPUMLProjectAction().getPopupPresenter()));
        for (Class<? extends CallableSystemAction> action : List.of(TUpdateAction.class, TSelectInAction.class, TGoToAction.class)) {
            JButton button = (JButton) SystemAction.get(action).getToolbarPresenter();
            assertEquals(SystemAction.get(action).getName(), button.getToolTipText());
            assertNotNull(button.getIcon());
        }
        assertEquals("Update UML Model", SystemAction.get(TUpdateAction.class).getName());
    }

    @Test
    void updateSelectAndCloseTheProjectsModel() throws Exception {
        // Creates the module installer before any action runs.
        SharedClassObject.findObject(NetBeansModuleInstall.class, true);
        FileObject shop = TestIde.project(dir);
        FileObject order = shop.getFileObject("src/shop/Order.java");
        TestIde.select(node(order));

        // Updating saves the members of the selected Order.java into shop/shop.vpp and makes the
        // shop folder the diagram view's project; ProgressState must be unlocked afterwards.
        perform(TUpdateAction.class);
        String saved = Files.readString(new File(dir, "shop/shop.vpp").toPath());
        assertTrue(saved.contains("name=\"note\"") && saved.contains("name=\"cancel\""), saved);
        assertEquals(shop, ModelController.getInstance().getDiagramView().getProject());
        assertFalse(ProgressState.getInstance().isLocked());

        // Item is a class already in the example model, found in package shop of the model the
        // update loaded.
        ModelElement item = (ModelElement) NodeBridge.getInstance().getCurrentModel().getModelRoot().getChildByName("Package", "shop").getChildByName("Class", "Item");
        TestIde.select(node(order), node(item));
        perform(TSelectInAction.class);
        // The diagram selection follows the order of the selected nodes: Order from the file node
        // first, then Item.
        assertEquals(List.of("Order", "Item"), ModelController.getInstance().getDiagramView().getSelection().stream().map(ModelElement::getName).toList());

        SelectInDiagramAction inDiagram = new SelectInDiagramAction();
        assertTrue(inDiagram.isEnabled());
        inDiagram.actionPerformed(null);
        assertEquals("Overview", ModelController.getInstance().getDiagramView().getShownDiagram().getName());

        // Close Project is a top-level item of the main menu presenter, found by item() below.
        item((JMenu) SystemAction.get(NetBeansMenuAction.class).getMenuPresenter(), "Close Project").doClick();
        assertNull(ModelController.getInstance().getDiagramView().getModel());
    }

    @Test
    void aFailedUpdateUnlocksTheModel() throws Exception {
        SharedClassObject.findObject(NetBeansModuleInstall.class, true);
        FileObject shop = TestIde.project(dir);
        TestIde.select(node(shop));
        // The current model's file is moved to a folder that does not exist, so writing the model
        // fails.
        NodeBridge.getInstance().getCurrentModel().setProjectFile(new File(dir, "gone/shop.vpp"));

        // The failure reaches the test as an InvocationTargetException from invokeAndWait; the
        // lock must still be released.
        assertThrows(InvocationTargetException.class, () -> perform(TUpdateAction.class));
        assertFalse(ProgressState.getInstance().isLocked());
    }

    static JMenuItem item(JMenu menu, String label) {
        // Looks at top-level items only and returns the first whose text equals the label, or
        // null.
        for (Component item : menu.getMenuComponents()) {
            if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        return null;
    }
}
