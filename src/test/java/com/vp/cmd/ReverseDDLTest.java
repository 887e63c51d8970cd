/*
 * Turns the reverse DDL feature on around each test, since ReverseDDL.main runs in this JVM and
 * reads that flag. Each test then reopens the written project with CmdSupport.openProject and
 * inspects its DBTable and DBColumn elements. The first test checks tables, columns, key, type and
 * nullability properties from examples/shop.ddl, and the -database name saved in the project
 * properties. The second runs an unparseable DDL in a child JVM, because that path ends the
 * process. It also checks that an empty DDL still saves a project, one with no tables.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.edition.Features;
import app.project.Project2;
import core.model.ModelElement;

class ReverseDDLTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.reverseDdlSupported = true;
    }

    @AfterEach
    void unlicensed() {
        // Reset so later tests in the same JVM see the unlicensed state.
        Features.reverseDdlSupported = false;
    }

    @Test
    void reversesTheTablesIntoEntitiesOfANewProject() {
        File target = new File(dir, "schema.vpp");
        ReverseDDL.main(new String[] { "-project", target.getPath(), "-path", "examples/shop.ddl", "-database", "H2" });

        Project2 project = CmdSupport.openProject(target);
        StringBuilder tables = new StringBuilder();
        // Raw Iterator, so each element is cast to ModelElement.
        for (Iterator i = project.getModelRoot().childIterator("DBTable"); i.hasNext();) {
            ModelElement table = (ModelElement) i.next();
            // Builds "NAME: COL COL;" for each table. For example CUSTOMER with ID, NAME and EMAIL
            // gives "CUSTOMER: ID NAME EMAIL;", so the assertion checks names and their order
            // together.
            tables.append(table.getName()).append(':');
            for (Iterator c = table.childIterator("DBColumn"); c.hasNext();) {
                tables.append(' ').append(((ModelElement) c.next()).getName());
            }
            tables.append(';');
        }
        // The expected text fixes the order of the tables and the order of the columns within each
        // table.
        assertEquals("CUSTOMER: ID NAME EMAIL;INVOICE: INVOICE_NO AMOUNT CUSTOMER_ID;", tables.toString());
        ModelElement customer = project.getModelRoot().getChildByName("DBTable", "CUSTOMER");
        ModelElement invoice = project.getModelRoot().getChildByName("DBTable", "INVOICE");
        assertEquals("true", customer.getChildByName("DBColumn", "ID").getModelPropertyAsString("primaryKey"));
        assertEquals("VARCHAR(100)", customer.getChildByName("DBColumn", "NAME").getModelPropertyAsString("type"));
        assertEquals("false", customer.getChildByName("DBColumn", "NAME").getModelPropertyAsString("nullable"));
        assertEquals("true", invoice.getChildByName("DBColumn", "INVOICE_NO").getModelPropertyAsString("primaryKey"));
        // A foreign key is stored as TABLE.COLUMN of the column it refers to.
        assertEquals("CUSTOMER.ID", invoice.getChildByName("DBColumn", "CUSTOMER_ID").getModelPropertyAsString("foreignKey"));
        // The -database argument is kept as a project property.
        assertEquals("H2", project.getProjectProperties().getProperty("database"));
    }

    @Test
    void aDdlThatCannotBeParsedEndsTheRunAndAnEmptyOneSavesNoEntities() throws Exception {
        File bad = new File(dir, "bad.ddl");
        Files.writeString(bad.toPath(), "this is not sql");
        File badProject = new File(dir, "bad.vpp");
        // A child JVM, because on this path the tool ends the process with exit code 1.
        ToolProcess.Result result = ToolProcess.run(ReverseDDL.class, "-project", badProject.getAbsolutePath(), "-path", bad.getAbsolutePath(), "-database", "H2");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("Cannot read the DDL in"), result.output());
        // No project file is written when the DDL cannot be read.
        assertFalse(badProject.exists());

        File empty = new File(dir, "empty.ddl");
        Files.writeString(empty.toPath(), "");
        File target = new File(dir, "empty.vpp");
        ReverseDDL.main(new String[] { "-project", target.getPath(), "-path", empty.getPath(), "-database", "H2" });
        Project2 project = CmdSupport.openProject(target);
        // The empty DDL still gives a project that opens, just without DBTable children.
        assertFalse(project.getModelRoot().childIterator("DBTable").hasNext());
    }
}
