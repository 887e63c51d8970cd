package com.vp.vpsde.nb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.Action;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.XMLFileSystem;
import org.openide.modules.ModuleInstall;
import org.openide.util.actions.Presenter;

class ModuleDescriptorsTest {

    /**
     * The module's manifest names the module, an install class that is a ModuleInstall and a layer
     * on the class path; the layer, read by NetBeans' XML file system, names only action classes,
     * each shadow points at an action of the layer, and each action is of the type its place
     * needs: a menu presenter in the main menu, a toolbar presenter on a toolbar, a popup
     * presenter in the Java file, editor and project popups.
     */
    static int check(String module) throws Exception {
        Manifest manifest;
        try (InputStream in = new FileInputStream("src/main/plugins/" + module + "/manifest.mf")) {
            manifest = new Manifest(in);
        }
        Attributes main = manifest.getMainAttributes();
        assertEquals(module, main.getValue("OpenIDE-Module"));
        // The manifest gives the class as a path, e.g. "com/vp/X.class" becomes "com.vp.X". A
        // manifest without the attribute throws here.
        String install = main.getValue("OpenIDE-Module-Install").replace(".class", "").replace('/', '.');
        assertTrue(ModuleInstall.class.isAssignableFrom(Class.forName(install)), install);
        // The layer is looked up as a class path resource, not under src/main/plugins, so it must
        // be on the test class path.
        URL layer = ModuleDescriptorsTest.class.getClassLoader().getResource(main.getValue("OpenIDE-Module-Layer"));
        assertNotNull(layer, module);

        XMLFileSystem fs = new XMLFileSystem(layer);
        int shadows = 0;
        // getChildren(true) walks the whole tree, so files in nested folders are checked too.
        for (FileObject file : Collections.list(fs.getRoot().getChildren(true))) {
            if (file.hasExt("instance")) {
                // An instance file is named after its class with dashes for dots, e.g.
                // "com-vp-A.instance" gives getName "com-vp-A", which becomes "com.vp.A".
                assertTrue(Action.class.isAssignableFrom(Class.forName(file.getName().replace('-', '.'))), file.getPath());
            } else if (file.hasExt("shadow")) {
                FileObject original = fs.findResource((String) file.getAttribute("originalFile"));
                assertNotNull(original, file.getPath());
                Class<?> type = Class.forName(original.getName().replace('-', '.'));
                String place = file.getParent().getPath();
                // Any place that is not under Menu/ or Toolbars/ needs a popup presenter. The next
                // line limits which places those can be.
                Class<?> needed = place.startsWith("Menu/") ? Presenter.Menu.class : place.startsWith("Toolbars/") ? Presenter.Toolbar.class : Presenter.Popup.class;
                assertTrue(place.matches("Menu/.*|Toolbars/.*|Loaders/text/x-java/Actions|Editors/text/x-java/Popup|Projects/Actions"), place);
                assertTrue(needed.isAssignableFrom(type), type + " in " + place);
                shadows++;
            }
        }
        // Only shadows are counted. Instance files are checked but do not count.
        return shadows;
    }

    @Test
    void bothModulesRegisterTheirActions() throws Exception {
        // These are the number of shadow entries each layer registers.
        assertEquals(11, check("com.vp.vpsde.nb"));
        assertEquals(13, check("com.vp.vpuml.netbeansintegration"));
    }
}
