/*
 * Checks the XML export of the shop example: the whole project with diagram images, then named
 * diagrams in the simple form, then each error exit code. The static run helper also serves the
 * other tool tests, which call a tool's worker method rather than main so they can read its exit
 * code.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import v.product.ProductInfo;

class ExportXMLTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        // ProductInfo.level is static; 2 allows the export, and 0, set after each test, does not.
        ProductInfo.level = 2;
    }

    @AfterEach
    void unlicensed() {
        ProductInfo.level = 0;
    }

    /** The exit code main would exit with. */
    static int run(Class<?> tool, String method, String... args) throws Exception {
        // getDeclaredMethod also finds a private method, and setAccessible lets the call go
        // through.
        Method m = tool.getDeclaredMethod(method, String[].class);
        m.setAccessible(true);
        // The tool needs a no-argument constructor this package can reach; the cast to Object
        // passes args as the single String[] parameter instead of spreading it as varargs.
        Object result = m.invoke(tool.getDeclaredConstructor().newInstance(), (Object) args);
        // A method that returns no Integer, such as a void one, counts as exit code 0.
        return result instanceof Integer ? (Integer) result : 0;
    }

    @Test
    void exportsTheWholeProjectWithImages() throws Exception {
        File out = new File(dir, "out");
        ExportXML.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath() });

        String xml = Files.readString(new File(out, "project.xml").toPath());
        for (String name : new String[] { "\"Order\"", "\"Item\"", "\"SpecialOrder\"", "\"total\"", "\"price\"", "\"Overview\"" }) {
            assertTrue(xml.contains(name), name);
        }
        assertTrue(xml.contains("modelType=\"Generalization\""));
        assertTrue(new File(out, "Overview.png").isFile());
    }

    @Test
    void namedDiagramsInTheSimpleFormWithoutImages() throws Exception {
        File out = new File(dir, "out");
        File list = new File(dir, "diagrams.txt");
        // The name Missing matches no diagram, yet the run still ends with 0.
        Files.writeString(list.toPath(), "Overview\nMissing\n");

        assertEquals(0, run(ExportXML.class, "runExport", "-project", "examples/shop.vpp", "-out", out.getPath(),
                "-diagram", "@" + list.getPath(), "-simple", "-noimage"));

        String xml = Files.readString(new File(out, "project.xml").toPath());
        // -simple writes elements as tags such as <Class>, and -noimage leaves out the PNG files.
        assertTrue(xml.contains("<Class") && xml.contains("name=\"Order\"") && xml.contains("<Diagram"));
        assertFalse(new File(out, "Overview.png").exists());
    }

    @Test
    void errorPathsExitWithTheirCodes() throws Exception {
        File file = new File(dir, "file");
        file.createNewFile();
        // Without -out the run ends with 1, a missing project gives 3, and an -out that is an
        // existing file gives 4.
        assertEquals(1, run(ExportXML.class, "runExport", "-project", "examples/shop.vpp"));
        assertEquals(3, run(ExportXML.class, "runExport", "-project", new File(dir, "none.vpp").getPath(), "-out", new File(dir, "o").getPath()));
        assertEquals(4, run(ExportXML.class, "runExport", "-project", "examples/shop.vpp", "-out", file.getPath()));

        ProductInfo.level = 0;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured by hand and restored in finally, so a failing assertion still leaves
        // System.out as it was.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(2, run(ExportXML.class, "runExport", "-project", "examples/shop.vpp", "-out", new File(dir, "o").getPath()));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("Feature not supported by current edition"));
    }
}
