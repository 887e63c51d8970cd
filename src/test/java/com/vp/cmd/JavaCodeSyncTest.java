/*
 * Checks JavaCodeSync in both directions: -reverse reads Java sources into a project, and
 * -generate writes sources from a project. The first test reverses the example sources, generates
 * them into a new folder, and reverses those into a second project, which must describe the same
 * as the first. The second test writes a small project file by hand, with classes in two packages,
 * an interface, a generalization and a realization, and requires the generated sources to compile.
 * Code sync is a static switch on Features, turned on before each test and off after it.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.edition.Features;

class JavaCodeSyncTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.codeSyncEnabled = true;
    }

    @AfterEach
    void unlicensed() {
        Features.codeSyncEnabled = false;
    }

    @Test
    void generatedSourcesReverseToTheSameClasses() throws Exception {
        File project = new File(dir, "p.vpp");
        // The project file does not exist yet, and reversing creates it.
        JavaCodeSync.main(new String[] { "-project", project.getPath(), "-src", "examples/java", "-reverse" });
        String model = InstantReverseTest.describe(project);
        assertTrue(model.contains("Class SpecialOrder"), model);

        File src = new File(dir, "src");
        JavaCodeSync.main(new String[] { "-project", project.getPath(), "-src", src.getPath(), "-generate" });
        String order = Files.readString(new File(src, "shop/Order.java").toPath());
        // The generated code uses tabs, with a blank line after the package line.
        assertTrue(order.startsWith("package shop;\n\npublic class Order {\n"), order);
        assertTrue(order.contains("\tprivate static final int MAX_ITEMS = 10;\n"), order);
        // The non-void operation gets a stub body that returns 0.
        assertTrue(order.contains("\tpublic double getTotal() {\n\t\treturn 0;\n\t}\n"), order);
        assertTrue(Files.readString(new File(src, "shop/SpecialOrder.java").toPath()).contains("public class SpecialOrder extends Order {"));

        File back = new File(dir, "back.vpp");
        JavaCodeSync.main(new String[] { "-project", back.getPath(), "-src", src.getPath(), "-reverse" });
        // Equal text means the round trip through the generated sources lost nothing that describe
        // shows.
        assertEquals(model, InstantReverseTest.describe(back));
    }

    /**
     * The property element that makes a model element public, spliced into the XML below.
     */
    private static final String PUBLIC = "<Property name=\"visibility\" value=\"public\"/>";

    @Test
    void sourcesOfTwoPackagesWithAnInterfaceCompile() throws Exception {
        File project = new File(dir, "bank.vpp");
        // Account and the Audited interface sit in bank.core, while Savings in bank.retail extends
        // Account and realizes Audited; Savings's audit is public, as Java requires for a method
        // that implements an interface method.
        Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
                + "<Model id=\"core\" modelType=\"Package\" name=\"core\"><Model id=\"a\" modelType=\"Class\" name=\"Account\">" + PUBLIC + "</Model>"
                + "<Model id=\"i\" modelType=\"Class\" name=\"Audited\">" + PUBLIC + "<Stereotype name=\"Interface\"/>"
                + "<Model id=\"o1\" modelType=\"Operation\" name=\"audit\"><Property name=\"returnType\" value=\"Account\"/></Model></Model></Model>"
                + "<Model id=\"retail\" modelType=\"Package\" name=\"retail\"><Model id=\"s\" modelType=\"Class\" name=\"Savings\">"
                + "<Model id=\"f\" modelType=\"Attribute\" name=\"parent\"><Property name=\"type\" value=\"Account\"/></Model>"
                + "<Model id=\"o2\" modelType=\"Operation\" name=\"audit\">" + PUBLIC
                + "<Property name=\"returnType\" value=\"Account\"/></Model></Model></Model></Model>"
                + "<Model id=\"g\" modelType=\"Generalization\" from=\"s\" to=\"a\"/><Model id=\"r\" modelType=\"Realization\" from=\"s\" to=\"i\"/>"
                + "</Models></Project>");
        File src = new File(dir, "src");
        JavaCodeSync.main(new String[] { "-project", project.getPath(), "-src", src.getPath(), "-generate" });
        // Compiles only if the generated Savings refers correctly to Account and Audited in the
        // other package and declares audit so that it implements the interface.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), new File(src, "bank/core/Account.java").getPath(),
                new File(src, "bank/core/Audited.java").getPath(), new File(src, "bank/retail/Savings.java").getPath()));
    }
}
