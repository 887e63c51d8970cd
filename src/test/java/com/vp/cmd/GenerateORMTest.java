/*
 * Runs the ORM generator on copies of the shop example, with project properties that name the
 * database, and checks the generated Java code, the DDL and a live H2 database.
 * Features.ormSupported is a static flag, set before each test and cleared after it. Most cases
 * call runORMGeneration through ExportXMLTest.run to read its exit code; the database test runs
 * the tool in a child process.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.tools.ToolProvider;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.edition.Features;

class GenerateORMTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.ormSupported = true;
    }

    @AfterEach
    void unlicensed() {
        Features.ormSupported = false;
    }

    /** A copy of the project file with the project properties given put first. */
    private File project(String from, String name, String properties) throws Exception {
        File file = new File(dir, name);
        // replaceFirst treats properties as replacement text, so any $ or backslash in them would
        // need escaping; only the first <Project> receives them.
        Files.writeString(file.toPath(), Files.readString(Path.of(from)).replaceFirst("<Project>", "<Project>" + properties));
        return file;
    }

    private static String database(String type) {
        return "<Property name=\"database\" value=\"" + type + "\"/>";
    }

    @Test
    void mainWritesCodeAndDdlAndRecreatesTheTablesInTheServedDatabase() throws Exception {
        // The TCP server listens only on loopback; port 0 lets it take a free port, which getPort
        // reads back.
        System.setProperty("h2.bindAddress", "127.0.0.1");
        Server server = Server.createTcpServer("-tcpPort", "0").start();
        // This connection keeps the in-memory database shop alive, since H2 drops it once its last
        // connection closes; the tool reaches the same database through the server.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:shop")) {
            // An existing CUSTOMER table with an unrelated column lets the test see that
            // DropAndCreate replaces it.
            db.createStatement().execute("CREATE TABLE CUSTOMER (OLD INTEGER)");
            String url = "jdbc:h2:tcp://127.0.0.1:" + server.getPort() + "/mem:shop";
            File project = project("examples/shop.vpp", "shop.vpp", database("H2") + "<Property name=\"database.url\" value=\"" + url + "\"/>");
            File out = new File(dir, "out");

            ToolProcess.Result tool = ToolProcess.run(GenerateORM.class,
                    "-project", project.getPath(), "-out", out.getPath(), "-code", "-ddl", "-exportdb", "-dbmode", "DropAndCreate");
            assertEquals(0, tool.exitCode(), tool.output());

            String ddl = Files.readString(new File(out, "ddl/shop.ddl").toPath());
            // Only the table that already existed is dropped; Invoice is only created.
            assertTrue(ddl.contains("DROP TABLE Customer;") && !ddl.contains("DROP TABLE Invoice"), ddl);
            assertTrue(ddl.contains("CREATE TABLE Customer (") && ddl.contains("CREATE TABLE Invoice ("), ddl);
            assertTrue(ddl.contains("invoiceNo BIGINT NOT NULL") && ddl.contains("PRIMARY KEY (invoiceNo)"), ddl);
            String code = Files.readString(new File(out, "src/shop/billing/Customer.java").toPath());
            assertTrue(code.startsWith("package shop.billing;") && code.contains("public String getEmail()"), code);
            assertFalse(new File(out, "src/shop/Order.java").exists());
            try (ResultSet columns = db.getMetaData().getColumns(null, "PUBLIC", "CUSTOMER", null)) {
                StringBuilder names = new StringBuilder();
                while (columns.next()) {
                    names.append(columns.getString("COLUMN_NAME")).append(' ');
                }
                // After the run, CUSTOMER must hold the model's columns in order, with OLD gone.
                assertEquals("ID NAME EMAIL ", names.toString());
            }
            assertTrue(db.getMetaData().getTables(null, "PUBLIC", "INVOICE", null).next());
        } finally {
            server.stop();
        }
    }

    @Test
    void codeOfDateAndBigDecimalAttributesCompiles() throws Exception {
        File project = project("examples/shop.vpp", "types.vpp", database("H2"));
        // The attribute types long and double become Date and BigDecimal, so the generated code
        // must import those types to compile.
        Files.writeString(project.toPath(), Files.readString(project.toPath()).replace("\"long\"", "\"Date\"").replace("\"double\"", "\"BigDecimal\""));
        File out = new File(dir, "out");
        assertEquals(0, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", project.getPath(), "-out", out.getPath(), "-code"));
        File invoice = new File(out, "src/shop/billing/Invoice.java");
        // The system Java compiler returns 0 on success; on failure, the generated source is shown
        // as the assertion message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), invoice.getPath()), Files.readString(invoice.toPath()));
    }

    @Test
    void exitCodes() throws Exception {
        String out = new File(dir, "out").getPath();
        File empty = project("examples/shop.vpp", "empty.vpp", database("H2"));
        // Changing each ORM-Persistable to entity leaves the project with no persistable class.
        Files.writeString(empty.toPath(), Files.readString(empty.toPath()).replace("ORM-Persistable", "entity"));
        File redshift = project("examples/shop.vpp", "redshift.vpp", database("Redshift"));
        String shop = "examples/shop.vpp";

        // -code without -out ends with 8, and so does -out with neither -code nor -ddl.
        assertEquals(8, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-code"));
        assertEquals(8, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out));
        // An -out under a folder that does not exist ends with 7, and a missing project ends with
        // 6.
        assertEquals(7, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", new File(dir, "no/out").getPath(), "-ddl"));
        assertEquals(6, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", new File(dir, "none.vpp").getPath(), "-out", out, "-ddl"));
        // shop.vpp names no database: -db must give it
        assertEquals(9, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code"));
        // A numeric -db of 0 or 11 ends with 4, and a -db that is not a number ends with 5.
        assertEquals(4, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code", "-db", "0"));
        assertEquals(4, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code", "-db", "11"));
        assertEquals(5, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code", "-db", "H2"));
        // no persistable class: -code stops, with the project's database or -db, while the DDL alone runs
        assertEquals(3, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", empty.getPath(), "-out", out, "-code"));
        assertEquals(3, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", empty.getPath(), "-out", out, "-code", "-db", "7"));
        assertEquals(0, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", empty.getPath(), "-out", out, "-ddl"));
        // Redshift refuses -code, from -db or from the project's database, but not when -db names another
        assertEquals(2, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code", "-db", "10"));
        assertEquals(2, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", redshift.getPath(), "-out", out, "-code"));
        assertEquals(0, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", redshift.getPath(), "-out", out, "-code", "-db", "7"));
        assertEquals(0, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", redshift.getPath(), "-out", out, "-ddl"));

        // With the feature off, arguments that otherwise pass end with 1.
        Features.ormSupported = false;
        assertEquals(1, ExportXMLTest.run(GenerateORM.class, "runORMGeneration", "-project", shop, "-out", out, "-code", "-db", "7"));
    }
}
