/*
 * Checks what the new-diagram wizard writes into a diagram file, and when its first page counts as
 * complete. The selected workspace project and the target file are dynamic proxies. The wizard is
 * allocated without running its constructor, and its first page is set by hand. The page's name
 * and with-model flag are set directly before DiagramFileWriter runs, so each expected string
 * follows from those two values and the diagram type. The selection and the diagram-creation flag
 * are static, so teardown puts both back.
 */
package com.vp.vpsde.ec.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.edition.Features;
import core.ui.DiagramTypeTreeProvider;
import v.listeners.SelectionListener;

class NewDiagramWizardsTest {

    NewDiagramWizards wizards;
    NewDiagramFirstPage page;

    /**
     * A project the workbench reports as selected; the IDE's own calls are faked. JFace makes a
     * wizard only on a display (its constructor reads the image registry), so the wizard is
     * allocated without the constructor; the page is the wizard's own.
     */
    @BeforeEach
    void selectProject() throws Exception {
        // getAdapter and getProject return the proxy itself, so code that adapts the selection to
        // a project gets this same object; every other method returns null.
        Object project = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getAdapter":
            case "getProject":
                return proxy;
            case "getName":
                return "shop";
            default:
                return null;
            }
        });
        SelectionListener.getInstance().selectionChanged(null, new StructuredSelection(project));
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        wizards = (NewDiagramWizards) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), NewDiagramWizards.class);
        page = new NewDiagramFirstPage();
        // The page is created directly and attached, so the writer and performFinish both read
        // this instance.
        wizards.setFirstPage(page);
    }

    @AfterEach
    void reset() {
        SelectionListener.getInstance().selectionChanged(null, null);
        // The flag is static, and leaving it on would change what pages in later tests report.
        Features.DIAGRAM_CREATION_ENABLED = false;
    }

    /** What the wizard writes into the new diagram file. */
    String written(String name, boolean withModel, core.diagram.DiagramType type) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The proxy copies the stream given to create into content. Methods returning boolean
        // answer false, because null would throw on unboxing; every other method returns null.
        IFile file = (IFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFile.class }, (proxy, method, args) -> {
            if (method.getName().equals("create")) {
                ((InputStream) args[0]).transferTo(content);
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
        page.diagramName = name;
        page.createWithModel = withModel;
        // The writer runs with a null progress monitor.
        new NewDiagramWizards.DiagramFileWriter(wizards, type, file).run(null);
        return content.toString(StandardCharsets.UTF_8);
    }

    @Test
    void writesTheNameAndTheHintsOfTheNewDiagram() throws Exception {
        // Lines are separated by \n. The createhints line joins createWithModel=true, when it is
        // asked for, and the type's hint with a semicolon. A class diagram made without a model
        // gets no createhints line at all.
        assertEquals("PreferredDiagramName=Terms\nCreate=true\ncreatehints=createWithModel=true;glossary",
                written("Terms", true, DiagramTypeTreeProvider.GLOSSARY));
        assertEquals("PreferredDiagramName=Roles\nCreate=true\ncreatehints=raci", written("Roles", false, DiagramTypeTreeProvider.RACI));
        assertEquals("PreferredDiagramName=Shop\nCreate=true", written("Shop", false, DiagramTypeTreeProvider.CLASS));
    }

    @Test
    void pageIsIncompleteUntilTheEditionAllowsItAndATypeIsChosen() {
        page.validatePage();
        // The edition check comes first: with the flag off, this message shows even though no type
        // is chosen.
        assertEquals("This feature is not supported by the current edition.", page.getErrorMessage());
        assertFalse(page.isPageComplete());

        Features.DIAGRAM_CREATION_ENABLED = true;
        page.validatePage();
        // Once the edition allows creation, the missing type is the remaining error.
        assertEquals("Please select a diagram.", page.getErrorMessage());
        assertFalse(page.isPageComplete());
        // No diagram file was chosen, so finishing leaves the wizard open.
        assertFalse(wizards.performFinish());
    }
}
