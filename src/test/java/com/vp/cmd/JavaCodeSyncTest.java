package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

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
        JavaCodeSync.main(new String[] { "-project", project.getPath(), "-src", "examples/java", "-reverse" });
        String model = InstantReverseTest.describe(project);
        assertTrue(model.contains("Class SpecialOrder"), model);

        File src = new File(dir, "src");
        JavaCodeSync.main(new String[] { "-project", project.getPath(), "-src", src.getPath(), "-generate" });
        String order = Files.readString(new File(src, "shop/Order.java").toPath());
        assertTrue(order.startsWith("package shop;\n\npublic class Order {\n"), order);
        assertTrue(order.contains("\tprivate static final int MAX_ITEMS = 10;\n"), order);
        assertTrue(order.contains("\tpublic double getTotal() {\n\t\treturn 0;\n\t}\n"), order);
        assertTrue(Files.readString(new File(src, "shop/SpecialOrder.java").toPath()).contains("public class SpecialOrder extends Order {"));

        File back = new File(dir, "back.vpp");
        JavaCodeSync.main(new String[] { "-project", back.getPath(), "-src", src.getPath(), "-reverse" });
        assertEquals(model, InstantReverseTest.describe(back));
    }
}
