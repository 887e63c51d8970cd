/*
 * Runs SynToUmlAction on a test IDE project over a temporary folder holding the example model and
 * a new Customer.java. It then reopens shop.vpp from disk to check that Customer, with its String
 * field email, was added while the model's existing Order class remains. TestAnAction on the same
 * event must print the project's name.
 */
package com.vp.vpuml.intellijintegration.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.vp.cmd.ToolProcess;
import com.vp.vpsde.ij.editor.IdeFiles;
import com.vp.vpuml.intellijintegration.VPUMLIJInit;

import app.cli.CmdSupport;
import core.model.ModelElement;

class SynToUmlActionTest {

    @TempDir
    File dir;

    @Test
    void syncToUmlUpdatesTheProjectsModelFromItsCode() throws Exception {
        Files.copy(Path.of("examples/shop.vpp"), dir.toPath().resolve("shop.vpp"));
        File source = new File(dir, "src/shop/Customer.java");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "package shop;\n\npublic class Customer {\n\tprivate String email;\n}\n");
        Project project = IdeFiles.project("shop", dir);
        new VPUMLIJInit(project);
        // The data context answers only the id "project", with the test project; every other id
        // gets null.
        AnActionEvent event = new AnActionEvent(id -> "project".equals(id) ? project : null, new Presentation());

        new SynToUmlAction().actionPerformed(event);

        ModelElement shop = CmdSupport.openProject(new File(dir, "shop.vpp")).getModelRoot().getChildByName("Package", "shop");
        ModelElement customer = shop.getChildByName("Class", "Customer");
        assertEquals("String", customer.getChildByName("Attribute", "email").getModelPropertyAsString("type"));
        assertNotNull(shop.getChildByName("Class", "Order"));

        assertEquals("Test: project shop", ToolProcess.printed(() -> new TestAnAction().actionPerformed(event)).trim());
    }
}
