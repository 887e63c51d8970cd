/*
 * Runs the InstantGenerator command on the example project and checks the sources it writes. A
 * full Java run is read as text and then compiled with the JDK's compiler. Further runs check
 * class and package selection, the usage text, and the refusals for a missing folder, an unknown
 * language and a disabled edition. Code generation is a static switch on Features, turned on
 * before each test and off after it.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.edition.Features;

class InstantGeneratorTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.codeGenerationEnabled = true;
    }

    @AfterEach
    void unlicensed() {
        Features.codeGenerationEnabled = false;
    }

    /**
     * Lists out/shop sorted by name, so arrays compare in a fixed order, and subfolders such as
     * billing are listed too; if the folder was never created, list returns null and the sort
     * throws.
     */
    static String[] written(File out) {
        String[] names = new File(out, "shop").list();
        Arrays.sort(names);
        return names;
    }

    /** What main prints. */
    static String printed(String... args) throws Exception {
        return ToolProcess.printed(() -> InstantGenerator.main(args));
    }

    @Test
    void javaJobWritesClassesThatCompile() throws Exception {
        File out = new File(dir, "out");
        InstantGenerator.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath(), "-lang", "Java" });

        // billing is the subpackage's folder, written next to the class files.
        assertArrayEquals(new String[] { "Item.java", "Order.java", "SpecialOrder.java", "billing" }, written(out));
        String order = Files.readString(new File(out, "shop/Order.java").toPath());
        assertTrue(order.contains("package shop;") && order.contains("private double total = 0;"), order);
        assertTrue(order.contains("java.util.ArrayList<shop.Item> items") && order.contains("public void addItem(Item item)"), order);
        String item = Files.readString(new File(out, "shop/Item.java").toPath());
        assertTrue(item.contains("public double getPrice()") && item.contains("this.price = price;"), item);
        assertTrue(Files.readString(new File(out, "shop/SpecialOrder.java").toPath()).contains("class SpecialOrder extends Order"));

        File classes = new File(dir, "classes");
        classes.mkdirs();
        // The three shop sources are compiled together because SpecialOrder extends Order and
        // Order refers to Item.
        String[] javac = { "-d", classes.getPath(), new File(out, "shop/Item.java").getPath(),
                new File(out, "shop/Order.java").getPath(), new File(out, "shop/SpecialOrder.java").getPath() };
        // run returns 0 only when compilation succeeds; null streams fall back to the console.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac));
    }

    @Test
    void selectionUsageAndRefusals() throws Exception {
        File one = new File(dir, "one");
        // No -lang is given here, yet Java files come out.
        InstantGenerator.main(new String[] { "-project", "examples/shop.vpp", "-out", one.getPath(), "-class", "shop.Order" });
        assertArrayEquals(new String[] { "Order.java" }, written(one));
        File all = new File(dir, "all");
        InstantGenerator.main(new String[] { "-project", "examples/shop.vpp", "-out", all.getPath(), "-package", "shop" });
        // Selecting the whole package gives the same four entries as the full Java run.
        assertEquals(4, written(all).length);

        // Without -out the command prints usage, which lists every language it accepts.
        String usage = printed("-project", "examples/shop.vpp");
        assertTrue(usage.contains("Usage: InstantGenerator") && usage.contains("Languages: Java, C++, C#, VB.NET, ActionScript, "
                + "Delphi, IDL, Objective-C, Objective-C 2.0, Perl, PHP, Python, Python 3, Ruby, XSD, Ada 95, ODL"), usage);
        File missing = new File(dir, "missing/out");
        // Only the parent of -out must exist; here it is missing, and the message names that
        // parent.
        assertTrue(printed("-project", "examples/shop.vpp", "-out", missing.getPath()).contains("Folder " + missing.getParentFile() + " not exists!"));
        assertTrue(printed("-project", "examples/shop.vpp", "-out", one.getPath(), "-lang", "Cobol").contains("Unknown language Cobol."));

        // Turned off inside the test; the after-each hook turns it off again anyway.
        Features.codeGenerationEnabled = false;
        assertTrue(printed("-project", "examples/shop.vpp", "-out", one.getPath()).contains("Feature not supported by current edition"));
    }
}
