/*
 * Saves a packer model to XML, reopens it and packs it, then checks the jar that results. The
 * saved-and-reopened model is what gets packed, so a field the loader drops would show up as a
 * missing or wrong jar entry. The test checks entry order, entry names relative to the included
 * folder, and the generated plug-in properties.
 */
package com.vp.vpuml.plugin.packer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackerEngineTest {

    @TempDir
    Path dir;

    @Test
    void savedModelOpensAndPacksIntoAJar() throws Exception {
        Path classes = dir.resolve("classes");
        Files.createDirectories(classes.resolve("com/example"));
        // The class file holds placeholder bytes, so packing copies it without reading it as a
        // class.
        Files.writeString(classes.resolve("com/example/SamplePlugin.class"), "bytes");
        Path icon = Files.writeString(classes.resolve("icon.png"), "png");

        PluginPackerModel model = new PluginPackerModel();
        model.setPluginID("sample.plugin");
        model.setName("Sample");
        model.setClassName("com.example.SamplePlugin");
        model.setIconFilePath(icon.toString());
        model.setIncludedFiles(new File[] { classes.toFile() });
        // The test expects packing to add the .jar extension to this extensionless pack file.
        model.setPackFile(dir.resolve("sample").toFile()); // sample.jar, not packed yet
        File xml = dir.resolve("plugin.xml").toFile();
        PluginPackerLoader.saveModel(xml, model);

        PluginPackerModel opened = PluginPackerLoader.openModel(xml);
        assertTrue(PackerEngine.packPlugin(opened));
        try (JarFile jar = new JarFile(dir.resolve("sample.jar").toFile())) {
            // Entry names keep jar order, so the test can check which entry comes first.
            List<String> names = jar.stream().map(ZipEntry::getName).toList();
            // The properties descriptor must be the first entry.
            assertEquals("meta-inf/PluginProperties.xml", names.get(0));
            // Names are relative to the included folder, so "classes/" is dropped, and the icon is
            // stored once at the root.
            assertEquals(Set.of("meta-inf/PluginProperties.xml", "com/example/SamplePlugin.class", "icon.png"),
                    Set.copyOf(names));
            String properties = new String(jar.getInputStream(jar.getEntry(names.get(0))).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(properties.contains("id=\"sample.plugin\""), properties);
            assertTrue(properties.contains("class=\"com.example.SamplePlugin\""), properties);
            // The absolute icon path is written as the name relative to the included folder.
            assertTrue(properties.contains("icon=\"icon.png\""), properties);
        }
        // Packing leaves the model's icon path absolute and does not rewrite it.
        assertEquals(icon.toString(), opened.getIconFilePath());
    }
}
