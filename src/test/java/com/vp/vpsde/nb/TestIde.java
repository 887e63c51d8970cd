package com.vp.vpsde.nb;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * What the IDE gives the modules in the tests: its selection (the global action context, registered
 * in META-INF/services as NetBeans' window system registers its own) and an IDE project "shop" on a
 * local file system: pom.xml, the example model as shop.vpp and src/shop/Order.java.
 */
public class TestIde implements ContextGlobalProvider {

    /**
     * These fields are static because the instance made through META-INF/services is not the one
     * the tests hold. Every instance shares one selection.
     */
    private static final InstanceContent SELECTION = new InstanceContent();
    private static final Lookup CONTEXT = new AbstractLookup(SELECTION);

    @Override
    public Lookup createGlobalContext() {
        return CONTEXT;
    }

    /** Selects exactly these files and nodes. */
    public static void select(Object... items) {
        // The whole content is replaced, so select() with no items empties the selection. With a
        // null convertor the items are stored as they are.
        SELECTION.set(Arrays.asList(items), null);
    }

    /** The project folder "shop" made in the folder; its files are reached by FileObject.getFileObject. */
    public static FileObject project(File dir) throws Exception {
        File shop = new File(dir, "shop");
        new File(shop, "src/shop").mkdirs();
        Files.writeString(new File(shop, "pom.xml").toPath(), "<project/>");
        // Files.copy throws if shop.vpp already exists, so this can be called only once per
        // folder.
        Files.copy(new File("examples/shop.vpp").toPath(), new File(shop, "shop.vpp").toPath());
        Files.writeString(new File(shop, "src/shop/Order.java").toPath(),
                "package shop;\n\npublic class Order {\n\tprivate double total;\n\tprivate String note;\n\n\tpublic void cancel() {\n\t}\n}\n");
        // The files are written before the file system is made. Its root is the given folder, so
        // "shop" is found directly under it.
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        return fs.findResource("shop");
    }
}
