/*
 * Turns the reverse Hibernate feature on around each test and calls ReverseHibernate.main in this
 * JVM, then reopens the saved project with CmdSupport.openProject. The first test reverses a
 * single mapping file and checks both results: the class, with its table as a tagged value, and
 * the DBTable with its columns. The second writes a Hibernate configuration beside a copy of that
 * mapping and runs the tool on it twice with the same target. One run reads only the database
 * settings and the other also reads the mappings. It then checks that a project file given as
 * -path is refused without creating a project.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.edition.Features;
import app.project.Project2;
import core.model.ModelElement;
import v.mapping.MappingUpdater;

class ReverseHibernateTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        // The tool reads this static flag, and it runs in this JVM, so the flag is set here.
        Features.reverseHibernateSupported = true;
    }

    @AfterEach
    void unlicensed() {
        // Reset so later tests in the same JVM see the unlicensed state.
        Features.reverseHibernateSupported = false;
    }

    @Test
    void reversesAMappingFileIntoItsClassAndTable() {
        File target = new File(dir, "hibernate.vpp");
        ReverseHibernate.main(new String[] { "-project", target.getPath(), "-path", "examples/Customer.hbm.xml" });

        Project2 project = CmdSupport.openProject(target);
        // The mapped class's package becomes nested Package elements, shop then billing.
        ModelElement customer = project.getModelRoot().getChildByName("Package", "shop").getChildByName("Package", "billing")
                .getChildByName("Class", "Customer");
        // The table name is kept as a tagged value on the class, read through MappingUpdater.
        assertEquals("CUSTOMER", MappingUpdater.taggedValue(customer, "table"));
        assertEquals("true", customer.getChildByName("Attribute", "id").getModelPropertyAsString("primaryKey"));
        // The property type keeps its fully qualified Java name.
        assertEquals("java.util.Date", customer.getChildByName("Attribute", "since").getModelPropertyAsString("type"));
        // The same mapping also yields a DBTable, separate from the class.
        ModelElement table = project.getModelRoot().getChildByName("DBTable", "CUSTOMER");
        assertEquals("VARCHAR(255)", table.getChildByName("DBColumn", "EMAIL").getModelPropertyAsString("type"));
        assertEquals("true", table.getChildByName("DBColumn", "ID").getModelPropertyAsString("primaryKey"));
    }

    @Test
    void configurationGivesTheDatabaseAndItsMappingsWhileOtherFilesAreRefused() throws Exception {
        // Copied beside the configuration so that the relative mapping resource it names has a
        // file there.
        Files.copy(Path.of("examples/Customer.hbm.xml"), new File(dir, "Customer.hbm.xml").toPath());
        File configuration = new File(dir, "hibernate.cfg.xml");
        Files.writeString(configuration.toPath(), "<hibernate-configuration><session-factory>"
                + "<property name=\"hibernate.dialect\">org.hibernate.dialect.PostgreSQLDialect</property>"
                + "<property name=\"connection.url\">jdbc:postgresql://127.0.0.1/shop</property>"
                + "<mapping resource=\"Customer.hbm.xml\"/></session-factory></hibernate-configuration>");
        File target = new File(dir, "hibernate.vpp");

        // -configuration_only takes the dialect and connection URL but no mapped classes, as the
        // null package below shows.
        ReverseHibernate.main(new String[] { "-project", target.getPath(), "-path", configuration.getPath(), "-configuration_only" });
        Project2 project = CmdSupport.openProject(target);
        // The dialect class org.hibernate.dialect.PostgreSQLDialect becomes the database name
        // PostgreSQL.
        assertEquals("PostgreSQL", project.getProjectProperties().getProperty("database"));
        assertEquals("jdbc:postgresql://127.0.0.1/shop", project.getProjectProperties().getProperty("database.url"));
        assertEquals(null, project.getModelRoot().getChildByName("Package", "shop"));

        // Same target as the run before, now with -configuration_and_mapping, so the mapping
        // listed in the configuration is read as well.
        ReverseHibernate.main(new String[] { "-project", target.getPath(), "-path", configuration.getPath(), "-configuration_and_mapping" });
        project = CmdSupport.openProject(target);
        assertEquals("INTEGER", project.getModelRoot().getChildByName("DBTable", "CUSTOMER").getChildByName("DBColumn", "ID").getModelPropertyAsString("type"));

        File refused = new File(dir, "refused.vpp");
        // Runs in this JVM, with the refusal printed to standard output and no project file
        // created.
        String printed = ToolProcess.printed(() -> ReverseHibernate.main(new String[] { "-project", refused.getPath(), "-path", "examples/shop.vpp" }));
        assertTrue(printed.contains("Invalid hibernate files"));
        assertFalse(refused.exists());
    }
}
