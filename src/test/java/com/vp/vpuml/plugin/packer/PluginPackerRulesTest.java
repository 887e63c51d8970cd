/*
 * Checks three packer rules with no window shown. The loader rejects XML whose root is not a
 * plug-in model, the panel finds the compiled class that implements VPUMLPlugin, and the
 * included-file table keeps each file once.
 */
package com.vp.vpuml.plugin.packer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.vpuml.plugin.VPUMLPlugin;

/** The loader's refusal, the plug-in class search and the included-file list, without a window. */
class PluginPackerRulesTest {

    static {
        // Set in a static block so the headless flag is in place before the panel's AWT classes
        // load in any test.
        System.setProperty("java.awt.headless", "true");
    }

    @TempDir
    Path dir;

    @Test
    void loaderRefusesAFileWhoseRootIsNotPluginModel() throws Exception {
        // A well-formed file with the wrong root element must give null, not an exception.
        File xml = Files.writeString(dir.resolve("other.xml"), "<Project id=\"x\"/>").toFile();
        assertNull(PluginPackerLoader.openModel(xml));
    }

    @Test
    void classSearchFindsTheClassThatImplementsVPUMLPlugin() throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/p"));
        Files.writeString(src.resolve("Main.java"),
                "package p; public class Main implements com.vp.vpuml.plugin.VPUMLPlugin {}");
        // Helper implements another interface, so the search must choose by the interface and not
        // by which class it finds first.
        Files.writeString(src.resolve("Helper.java"), "package p; public class Helper implements Runnable { public void run() {} }");
        File classes = dir.resolve("classes").toFile();
        // Compiles against the location VPUMLPlugin was loaded from, so Main's implements clause
        // resolves.
        String api = new File(VPUMLPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The system compiler returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", api,
                "-d", classes.getPath(), src.resolve("Main.java").toString(), src.resolve("Helper.java").toString()));

        PluginPackerPanel panel = new PluginPackerPanel();
        panel.setPluginModel(new PluginPackerModel());
        panel._tableModel.addFiles(new File[] { classes });
        panel.findPluginClass();
        // performChanges copies the panel's state into the model, so the class name can be read
        // only after it runs.
        panel.performChanges();
        assertEquals("p.Main", panel.getPluginModel().getClassName());
    }

    @Test
    void includedFilesAreListedOnce() {
        File folder = dir.resolve("classes").toFile();
        File other = dir.resolve("readme.txt").toFile();
        IncludedFilesTableModel table = new IncludedFilesTableModel();
        // Null is taken as an empty list.
        table.setFiles(null);
        // The file inside the folder and the second readme are dropped, since the folder already
        // covers one and the other repeats.
        table.addFiles(new File[] { folder, new File(folder, "icon.png"), other, other });
        // Adding a folder already listed leaves the table unchanged.
        table.addFiles(new File[] { folder });
        assertArrayEquals(new File[] { folder, other }, table.getIncludedFiles());
        table.removeFiles(new int[] { 0, 1 });
        assertEquals(0, table.getRowCount());
    }
}
