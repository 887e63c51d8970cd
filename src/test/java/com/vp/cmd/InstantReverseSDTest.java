/*
 * Runs InstantReverseSD, which reads the Java sources of one operation and builds an interaction
 * diagram of the calls it makes. The test checks the saved model through
 * InstantReverseTest.describe and then the diagram's shapes. The -path value holds two source
 * roots joined by the platform path separator, and the class file is searched for in them. A run
 * whose class cannot be found must exit with 1 and leave no project file behind.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.project.Project2;

class InstantReverseSDTest {

    @TempDir
    File dir;

    @Test
    void reversesTheOperationsCallsIntoAnInteractionDiagram() throws Exception {
        // A later root with the package folder but not the class must not hide the one found.
        File other = new File(dir, "other/shop");
        other.mkdirs();
        // This Item has no SpecialOrder beside it, so the search must keep the class it found in
        // examples/java.
        Files.writeString(new File(other, "Item.java").toPath(), "package shop; class Item {}");
        File project = new File(dir, "p.vpp");

        ToolProcess.Result result = ToolProcess.run(InstantReverseSD.class, "-project", project.getPath(),
                "-path", "examples/java" + File.pathSeparator + new File(dir, "other"), "-pathtype", "folder",
                "-class", "shop.SpecialOrder", "-operation", "checkout(Order)");

        assertEquals(0, result.exitCode(), result.output());
        // Each call in checkout becomes a message numbered in order, sent from the SpecialOrder
        // lifeline to the lifeline named previous, whose classifier is Order.
        assertEquals("Interaction shop.SpecialOrder.checkout(Order)\n"
                + "  InteractionLifeLine SpecialOrder baseClassifier=SpecialOrder\n"
                + "  InteractionLifeLine previous baseClassifier=Order\n"
                + "  Message addItem sequenceNumber=1 SpecialOrder -> previous\n"
                + "  Message getTotal sequenceNumber=2 SpecialOrder -> previous\n", InstantReverseTest.describe(project));
        Project2 saved = CmdSupport.openProject(project);
        Diagram diagram = saved.getDiagramRegistry().getDiagrams().get(0);
        // The diagram is named after the class and the operation signature.
        assertEquals("shop.SpecialOrder.checkout(Order)", diagram.getName());
        assertEquals("InteractionDiagram", diagram.getType());
        Iterator<DiagramElement> shapes = diagram.shapeIterator();
        // The first shape sits at x 20 and the second lies to its right; the next two sit at y 80
        // and y 110, 30 apart.
        assertEquals(20, shapes.next().getBounds().x);
        assertTrue(shapes.next().getBounds().x > 20);
        assertEquals(80, shapes.next().getBounds().y);
        assertEquals(110, shapes.next().getBounds().y);

        File missing = new File(dir, "missing.vpp");
        // The class cannot be found, so the run stops before any project is written.
        result = ToolProcess.run(InstantReverseSD.class, "-project", missing.getPath(), "-path", "examples/java",
                "-class", "shop.Missing", "-operation", "checkout");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("Error: Cannot find class shop.Missing file"));
        assertFalse(missing.exists());
    }
}
