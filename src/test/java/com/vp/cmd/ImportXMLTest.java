/*
 * Exercises the ImportXML command in two ways: XML exported from the example project is imported
 * into a new project path, and the example project file itself is imported more than once to test
 * -matchByName and -skipProjectProperties. The product level is a static value, raised to 2 before
 * each test and reset to 0 after it, so a failing test cannot leave it raised. Results are checked
 * by reopening the saved project.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import v.product.ProductInfo;

class ImportXMLTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        ProductInfo.level = 2;
    }

    @AfterEach
    void unlicensed() {
        ProductInfo.level = 0;
    }

    /**
     * Counts by consuming the iterator, so it cannot be reused afterwards; an empty iterator gives
     * 0.
     */
    private static int count(Iterator i) {
        int n = 0;
        for (; i.hasNext(); i.next()) {
            n++;
        }
        return n;
    }

    @Test
    void importsExportedXmlIntoANewProject() throws Exception {
        File out = new File(dir, "out");
        // ExportXML writes project.xml into the out folder, and the import reads it next.
        ExportXML.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath() });
        File target = new File(dir, "new.vpp");

        // target does not exist yet, and the import creates it.
        ImportXML.main(new String[] { "-project", target.getPath(), "-file", new File(out, "project.xml").getPath() });

        Project2 project = CmdSupport.openProject(target);
        ModelElement shop = project.getModelRoot().getChildByName("Package", "shop");
        ModelElement order = shop.getChildByName("Class", "Order");
        // Three classes sit directly under shop; Customer lives in the billing subpackage and is
        // not counted.
        assertEquals(3, count(shop.childIterator("Class")));
        assertEquals("double", order.getChildByName("Attribute", "total").getModelPropertyAsString("type"));
        MetaModelElement generalization = (MetaModelElement) project.getModelRoot().childIterator("Generalization").next();
        // The generalization's end is the imported Order object itself, so references were
        // resolved to the new elements.
        assertSame(order, generalization.getToModelElement());
        assertEquals(1, project.getModelRoot().getDiagramsByType("ClassDiagram").size());
        assertEquals("Shop team", project.getProjectProperties().getProperty("author"));
    }

    @Test
    void switchesMatchByNameAndSkipProjectProperties() throws Exception {
        File target = new File(dir, "new.vpp");
        // The same arguments run twice: matching by name merges the second import into the first
        // instead of adding a second package and diagram.
        String[] matching = { "-project", target.getPath(), "-file", "examples/shop.vpp", "-matchByName", "-skipProjectProperties" };
        ImportXML.main(matching);
        ImportXML.main(matching);

        Project2 project = CmdSupport.openProject(target);
        assertEquals(1, count(project.getModelRoot().childIterator("Package")));
        assertEquals(1, project.getModelRoot().getDiagramsByType("ClassDiagram").size());
        // Project properties were skipped both times, so author was never set.
        assertNull(project.getProjectProperties().getProperty("author"));

        // Without the switches, the same file adds a second package beside the first and brings
        // the author along.
        ImportXML.main(new String[] { "-project", target.getPath(), "-file", "examples/shop.vpp" });
        project = CmdSupport.openProject(target);
        assertEquals(2, count(project.getModelRoot().childIterator("Package")));
        assertEquals("Shop team", project.getProjectProperties().getProperty("author"));
    }
}
