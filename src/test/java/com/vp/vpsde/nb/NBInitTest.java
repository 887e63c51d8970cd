/*
 * Tests NBInit as NetBeans starts it: install() packs the NBInit classes into a module jar under
 * the temporary folder and creates the installer through a class loader of its own. The tests
 * check four things. The sde.zip beside that jar is unpacked into the netbeans.user folder, and an
 * existing sde folder is kept. A failed unpack is retried. Auto start needs both the NBInit system
 * property and code sync.
 */
package com.vp.vpsde.nb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.modules.ModuleInstall;
import org.openide.util.SharedClassObject;

import app.edition.Features;
import v.nbsde.SdeManager;

class NBInitTest {

    @TempDir
    File dir;

    /**
     * SdeManager, Features, the system properties and the global selection are shared by all
     * tests, so their changes are undone here.
     */
    @AfterEach
    void reset() {
        System.clearProperty("netbeans.user");
        System.clearProperty(NBInit.class.getName());
        Features.codeSyncEnabled = false;
        SdeManager.getInstance().closeProject(false, false);
        TestIde.select();
    }

    /**
     * The module's installer as NetBeans makes it: NBInit and its listener classes from the module
     * jar modules/com-vp-vpsde-nb.jar (a class loader of their own, so their statics start afresh),
     * through SharedClassObject.
     */
    ModuleInstall install() throws Exception {
        File jar = new File(dir, "modules/com-vp-vpsde-nb.jar");
        jar.getParentFile().mkdirs();
        File classes = new File(NBInit.class.getResource("NBInit.class").toURI()).getParentFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Every class file in NBInit's folder whose name starts with NBInit, so nested classes
            // compiled as NBInit$... files go into the jar too.
            for (File file : classes.listFiles((d, name) -> name.startsWith("NBInit"))) {
                out.putNextEntry(new ZipEntry("com/vp/vpsde/nb/" + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        // Child-first only for the NBInit classes: they are defined from the jar, so each
        // install() gets new classes with fresh statics. Every other class comes from the test's
        // loader and is shared.
        ClassLoader module = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && name.startsWith("com.vp.vpsde.nb.NBInit")) {
                        c = findClass(name);
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }

            @Override
            public URL getResource(String name) {
                // Resources of the NBInit classes are found only in the jar, so a lookup of
                // NBInit's own class file points into dir/modules, not the build output.
                return name.startsWith("com/vp/vpsde/nb/NBInit") ? findResource(name) : super.getResource(name);
            }
        };
        // With true, findObject creates the instance when none exists; as the class is new each
        // time, every call yields a new installer.
        return (ModuleInstall) SharedClassObject.findObject(module.loadClass(NBInit.class.getName()).asSubclass(SharedClassObject.class), true);
    }

    @Test
    void unpacksSdeZipBesideTheModuleJarOnFirstStart() throws Exception {
        File user = new File(dir, "user");
        System.setProperty("netbeans.user", user.getPath());
        new File(dir, "modules").mkdirs();
        // There is no entry for sde/lib, so the unpack has to make that folder itself.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "modules/sde.zip")))) {
            zip.putNextEntry(new ZipEntry("sde/"));
            zip.putNextEntry(new ZipEntry("sde/lib/readme.txt"));
            zip.write("SDE files".getBytes(StandardCharsets.UTF_8));
        }
        install();
        assertEquals("SDE files", Files.readString(new File(user, "sde/lib/readme.txt").toPath()));

        Files.writeString(new File(user, "sde/lib/readme.txt").toPath(), "changed");
        install();
        assertEquals("changed", Files.readString(new File(user, "sde/lib/readme.txt").toPath()), "a deployed sde folder is left as it is");
    }

    /** An unpack that fails partway leaves no sde folder, so the next start unpacks again. */
    @Test
    void unpacksAgainAfterAFailedUnpack() throws Exception {
        File user = new File(dir, "user");
        System.setProperty("netbeans.user", user.getPath());
        new File(dir, "modules").mkdirs();
        for (String first : new String[] { "sde/lib", "sde/lib.txt" }) {
            // The first zip's file sde/lib leaves no folder for sde/lib/readme.txt.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "modules/sde.zip")))) {
                zip.putNextEntry(new ZipEntry(first));
                zip.putNextEntry(new ZipEntry("sde/lib/readme.txt"));
                zip.write("SDE files".getBytes(StandardCharsets.UTF_8));
            }
            // The first zip stops at readme.txt because sde/lib is a file. The second names
            // sde/lib.txt instead, so readme.txt can be written only once the first pass's sde/lib
            // file is gone.
            install();
        }
        assertEquals("SDE files", Files.readString(new File(user, "sde/lib/readme.txt").toPath()));
    }

    @Test
    void autoStartOpensTheSelectedProjectWhenRestored() throws Exception {
        System.setProperty("netbeans.user", dir.getPath());
        TestIde.select(TestIde.project(dir));
        install().restored();
        // invokeAndWait on an empty task returns only after everything queued on the event thread
        // before it, so work that restored() posted there has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(SdeManager.getInstance().isProjectOpen(), "no auto start unless asked");

        System.setProperty(NBInit.class.getName(), "true");
        install().restored();
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(SdeManager.getInstance().isProjectOpen(), "nor in an edition without code sync");

        Features.codeSyncEnabled = true;
        install().restored();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(SdeManager.getInstance().isProjectOpen());
        assertEquals("shop.vpp", SdeManager.getInstance().getProject().getProjectFile().getName());

        // Before the repository has a file system, the listener starts the SDE once the first is added.
        SdeManager.getInstance().closeProject(false, false);
        // This listener class is the test loader's, not the jar's, so it shares its statics with
        // the NBInit.autoStartScheduled checked below; the added file system is passed as null.
        new NBInit$AutoStartRepositoryListener().fileSystemAdded(null);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(SdeManager.getInstance().isProjectOpen());
        assertTrue(NBInit.autoStartScheduled);
    }
}
