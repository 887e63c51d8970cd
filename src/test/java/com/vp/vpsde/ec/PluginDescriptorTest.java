/*
 * Reads the Eclipse plug-in's MANIFEST.MF, plugin.properties, plugin.xml and actions.xml from the
 * source tree and checks them against the compiled classes. The checks cover the manifest's id,
 * version form, activator and required bundles, that each %key has a property, and that each
 * library class reached from the plug-in's classes comes from a jar listed on Bundle-ClassPath.
 * They also check that each extension names a class of its point's type. The static helpers are
 * shared by all three tests, and load never runs static initialisers.
 */
package com.vp.vpsde.ec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import core.diagram.DiagramTreeNode;
import core.diagram.DiagramType;

/** The descriptors join every class they name to Eclipse with the type its extension point needs. */
class PluginDescriptorTest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static final File ROOT = new File("src/main/plugins/com.vp.vpsde.ec");

    static Class<?> load(String name) throws ClassNotFoundException {
        // Not initialized: the plug-in class needs a running workspace to initialize.
        return Class.forName(name, false, PluginDescriptorTest.class.getClassLoader());
    }

    /**
     * isAssignableFrom holds when the loaded class is type itself, a subclass or an implementer; a
     * failure message names the class.
     */
    static void assertType(Class<?> type, String className) throws ClassNotFoundException {
        assertTrue(type.isAssignableFrom(load(className)), className + " is not a " + type.getSimpleName());
    }

    /**
     * Copies the NodeList into a List for for-each loops; getElementsByTagName searches the whole
     * document in document order.
     */
    static List<Element> elements(Document document, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = document.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /**
     * Only the main section is returned; per-entry sections of the manifest are not read.
     */
    static Attributes manifest() throws Exception {
        try (InputStream in = new FileInputStream(new File(ROOT, "META-INF/MANIFEST.MF"))) {
            return new Manifest(in).getMainAttributes();
        }
    }

    @Test
    void manifestStartsThePluginUnderTheIdItsPropertiesGive() throws Exception {
        Attributes manifest = manifest();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(ROOT, "plugin.properties"))) {
            properties.load(in);
        }
        // Directives after ';' are cut off, so "com.vp.vpsde.ec;singleton:=true" is compared as
        // "com.vp.vpsde.ec".
        assertEquals(properties.getProperty("PluginId"), manifest.getValue("Bundle-SymbolicName").split(";")[0]);
        // The version must be exactly three dot-separated numbers: "1.2.3" passes, while
        // "1.2.3.qualifier" fails.
        assertTrue(manifest.getValue("Bundle-Version").matches("\\d+\\.\\d+\\.\\d+"));
        assertType(AbstractUIPlugin.class, manifest.getValue("Bundle-Activator"));
        for (String bundle : new String[] { "org.eclipse.core.runtime", "org.eclipse.core.resources", "org.eclipse.ui", "org.eclipse.ui.ide", "org.eclipse.ltk.core.refactoring" }) {
            // The bundle must be a whole comma-separated entry with optional spaces, and (?s) lets
            // the pattern cross line breaks; "org.eclipse.ui.ide" alone does not satisfy
            // "org.eclipse.ui", because the entry must end at a comma or the end of the value.
            assertTrue(manifest.getValue("Require-Bundle").matches("(?s)(.*,)?\\s*" + Pattern.quote(bundle) + "\\s*(,.*)?"), bundle);
        }

        // Every %name of plugin.xml is in plugin.properties.
        String xml = new String(java.nio.file.Files.readAllBytes(new File(ROOT, "plugin.xml").toPath()), "UTF-8");
        // A key appears either as a quoted attribute value "%key" or as element text >%key<, and
        // it is captured in group 1 or group 2, whichever alternative matched.
        Matcher key = Pattern.compile("\"%([\\w.]+)\"|>%([\\w.]+)<").matcher(xml);
        while (key.find()) {
            String name = key.group(1) != null ? key.group(1) : key.group(2);
            assertTrue(properties.containsKey(name), name);
        }
    }

    /**
     * The classes the plug-in's classes load, followed through the project's own classes (in the
     * bundle and in vp-tools.jar beside it): each library's jar is on the Bundle-ClassPath, in lib/
     * as README's install puts it; Eclipse and the JDK give the rest.
     */
    @Test
    void bundleClassPathHoldsEachLibraryThePluginLoads() throws Exception {
        // Entries are split on commas with the whitespace around them, and both the bundle's own
        // root "." and vp-tools.jar must be listed.
        List<String> classPath = Arrays.asList(manifest().getValue("Bundle-ClassPath").split("\\s*,\\s*"));
        assertTrue(classPath.containsAll(Arrays.asList(".", "vp-tools.jar")), classPath.toString());
        Path classes = Paths.get("target/classes");
        Deque<String> names = new ArrayDeque<String>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/vp/vpsde/ec"))) {
            // The queue is seeded with every path under the plug-in package in target/classes,
            // with ".class" dropped to leave an internal name such as com/vp/vpsde/ec/X;
            // directories go in as well but find no class resource.
            files.forEach(file -> names.add(classes.relativize(file).toString().replace(".class", "")));
        }
        Set<String> seen = new HashSet<String>();
        while (!names.isEmpty()) {
            // Array class entries look like "[Lcom/x/Y;" or "[I"; stripping the leading brackets,
            // an L and the final semicolon turns "[[Lcom/x/Y;" into "com/x/Y", while "[I" becomes
            // "I", which has no resource and is skipped.
            String name = names.pop().replaceAll("^\\[+L?|;$", "");
            URL url = PluginDescriptorTest.class.getClassLoader().getResource(name + ".class");
            // A name already seen (seen.add returns false) is skipped, which also ends cycles; so
            // are classes not found, JDK classes served over jrt, and Eclipse or OSGi classes that
            // the platform supplies.
            if (!seen.add(name) || url == null || url.getProtocol().equals("jrt") || name.startsWith("org/eclipse/") || name.startsWith("org/osgi/")) {
                continue;
            }
            if (url.getProtocol().equals("jar")) {
                // A jar URL path looks like "file:/…/x.jar!/a/B.class"; cutting from "!" leaves
                // the jar path, and its file name must appear on the class path as "lib/x.jar".
                String jar = url.getPath().replaceFirst("!.*", "");
                assertTrue(classPath.contains("lib/" + jar.substring(jar.lastIndexOf('/') + 1)), name + " from " + jar);
                continue;
            }
            // Only classes loaded from directories are parsed, and every class they reference is
            // queued, so the walk follows project code transitively but stops at jars.
            try (InputStream in = url.openStream()) {
                ClassReader reader = new ClassReader(in);
                // Constant pool indexes start at 1, and getItem gives the offset just past an
                // entry's tag byte (0 for the unused slot after a long or double); the byte before
                // that offset is the tag, and readUTF8 resolves the entry's name index to the
                // class name.
                for (int i = 1; i < reader.getItemCount(); i++) {
                    // a CONSTANT_Class entry: a class the code loads
                    if (reader.getItem(i) > 0 && reader.readByte(reader.getItem(i) - 1) == 7) {
                        names.add(reader.readUTF8(reader.getItem(i), new char[reader.getMaxStringLength()]));
                    }
                }
            }
        }
    }

    @Test
    void eachExtensionNamesAClassOfItsPointsType() throws Exception {
        Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ROOT, "plugin.xml"));
        List<String> extensions = new ArrayList<String>();
        int views = 0;
        int editors = 0;
        // Each descendant of an extension is judged by the point/tag pair; getAttribute returns ""
        // when an attribute is absent, so unknown pairs must carry no class attribute.
        for (Element extension : elements(plugin, "extension")) {
            String point = extension.getAttribute("point");
            NodeList all = extension.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element element = (Element) all.item(i);
                String className = element.getAttribute("class");
                String kind = point + "/" + element.getTagName();
                if (kind.equals("org.eclipse.ui.views/view")) {
                    assertType(IViewPart.class, className);
                    views++;
                } else if (kind.equals("org.eclipse.ui.editors/editor")) {
                    assertType(IEditorPart.class, className);
                    // Editors also need an action bar contributor, and their comma-separated file
                    // extensions are collected for the diagram check below.
                    assertType(IEditorActionBarContributor.class, element.getAttribute("contributorClass"));
                    for (String each : element.getAttribute("extensions").split(",")) {
                        extensions.add(each);
                    }
                    editors++;
                } else if (kind.equals("org.eclipse.ui.newWizards/wizard")) {
                    assertType(INewWizard.class, className);
                } else if (kind.equals("org.eclipse.ltk.core.refactoring.renameParticipants/renameParticipant")) {
                    assertType(RenameParticipant.class, className);
                } else if (kind.equals("org.eclipse.ui.popupMenus/action")) {
                    assertType(IObjectActionDelegate.class, className);
                } else if (kind.equals("org.eclipse.ui.actionSets/action")) {
                    assertType(IWorkbenchWindowActionDelegate.class, className);
                } else {
                    assertEquals("", className, kind);
                }
                if (element.hasAttribute("icon")) {
                    // Icon paths are resolved against the plug-in folder.
                    assertTrue(new File(ROOT, element.getAttribute("icon")).isFile(), element.getAttribute("icon"));
                }
            }
        }
        // The counts pin the number of view and editor elements, so adding or removing one must
        // update them.
        assertEquals(12, views);
        assertEquals(7, editors);

        // Each diagram type the wizard offers has an editor for its files.
        for (Object category : DiagramTreeNode.getRoot().getChildren()) {
            for (Object type : ((DiagramTreeNode) category).getChildren()) {
                // Extensions are compared exactly as they were split from each editor's attribute,
                // without trimming.
                assertTrue(extensions.contains(((DiagramType) type).getFileExtension()), type.toString());
            }
        }

        // The actions of the main window's menus, when actions.xml names them.
        Document actions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ROOT, "actions.xml"));
        // This only loads each class, so a wrong name fails with ClassNotFoundException; no type
        // is required of it here.
        for (Element action : elements(actions, "action")) {
            load(action.getAttribute("class"));
        }
    }
}
