/*
 * Opens a diagram through the IDE's editor provider against a copy of an example project, after
 * starting the integration for that project's folder. It checks which files the provider accepts
 * and that an editor comes back only for a diagram the project has. Disposing the provider should
 * remove the diagram files the core listed and save the project.
 */
package com.vp.vpsde.ij.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.vpuml.intellijintegration.VPUMLIJInit;

import v.ide.IdeController;

class DiagramEditorProviderTest {

    @TempDir
    File dir;

    @Test
    void acceptsADiagramFileAndOpensItsDiagram() throws Exception {
        File projectFile = new File(dir, "shop.vpp");
        Files.copy(Path.of("examples/shop.vpp"), projectFile.toPath());
        // The init object is built for the folder holding shop.vpp before any provider call.
        new VPUMLIJInit(IdeFiles.project("shop", dir));
        File vpd = new File(dir, "Overview.VPD");
        // The file names Overview, a diagram the example project has, and the upper-case extension
        // is still accepted.
        Files.writeString(vpd.toPath(), "<Diagram id=\"d1\" diagramType=\"ClassDiagram\" name=\"Overview\"/>");
        DiagramEditorProvider provider = new DiagramEditorProvider();

        assertTrue(provider.accept(null, IdeFiles.file(vpd)));
        // Both the project file itself and a null file are refused.
        assertFalse(provider.accept(null, IdeFiles.file(projectFile)));
        assertFalse(provider.accept(null, null));

        IdeController.DiagramFileEditor editor = (IdeController.DiagramFileEditor) provider.createEditor(null, IdeFiles.file(vpd));
        assertEquals("Overview", editor.getDiagram().getName());
        assertNotNull(editor.getDiagram().getUIModel());
        assertTrue(IdeController.getInstance().isRunning());
        // The core writes the project's diagrams into a folder named after the project with a
        // .vpdm extension.
        File diagramFolder = new File(dir, "shop.vpdm");
        assertTrue(new File(diagramFolder, "Overview.vpd").isFile(), "the core lists the project's diagrams as .vpd files");

        // a diagram the project does not have, and a file that is no diagram: no editor
        File missing = new File(dir, "Gone.vpd");
        Files.writeString(missing.toPath(), "<Diagram id=\"gone\" diagramType=\"ClassDiagram\" name=\"Gone\"/>");
        // Gone is not a diagram of the project, so no editor is made.
        assertNull(provider.createEditor(null, IdeFiles.file(missing)));
        Files.writeString(missing.toPath(), "not xml");
        // Content that does not parse also gives null rather than an exception.
        assertNull(provider.createEditor(null, IdeFiles.file(missing)));

        // the IDE exits: the diagram files go and the project is saved
        Files.delete(projectFile.toPath());
        provider.dispose();
        assertEquals(0, diagramFolder.list().length);
        assertTrue(Files.readString(projectFile.toPath()).contains("name=\"Overview\""));
    }
}
