/*
 * Runs InstantReverse on Java sources, on compiled classes in a jar and on Python files, then
 * compares the resulting project as text made by describe, which the other reverse and sync tests
 * also use. describe walks the model tree depth first and writes one line per element, indenting
 * two more spaces per level, so whole models compare with plain string asserts. The tests check
 * that repeating a reverse leaves the model unchanged. They also check that wrong path types,
 * source types and languages end with exit code 1 and a usage message.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.model.MetaModelElement;
import app.project.Project2;
import base.model.ModelProperty;
import core.model.ModelElement;

class InstantReverseTest {

    @TempDir
    File dir;

    /** The model as text, one element a line, without ids: type, name, properties, stereotypes; relationships by their ends' names. */
    static String describe(Iterator elements, String indent) {
        StringBuilder text = new StringBuilder();
        while (elements.hasNext()) {
            MetaModelElement element = (MetaModelElement) elements.next();
            // An element with no name prints as null, because StringBuilder appends a null String
            // as "null"; this gives lines such as Generalization null.
            text.append(indent).append(element.getModelType()).append(' ').append(element.getName());
            // Properties come in the element's own iteration order, so the expected strings depend
            // on that order.
            for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
                ModelProperty property = (ModelProperty) i.next();
                text.append(' ').append(property.getName()).append('=').append(property.getValueAsString());
            }
            for (Iterator i = element.stereotypeIterator(); i.hasNext();) {
                text.append(" <<").append(i.next()).append(">>");
            }
            // An element with a from end is printed as a relationship, showing both ends by name.
            if (element.getFromModelElement() != null) {
                text.append(' ').append(element.getFromModelElement().getName()).append(" -> ").append(element.getToModelElement().getName());
            }
            // The recursion into children adds two spaces of indent, and an element with no
            // children adds an empty string.
            text.append('\n').append(describe(element.childIterator(), indent + "  "));
        }
        return text.toString();
    }

    static String describe(File project) {
        // Reopens the saved project, so only what was written to disk gets described.
        return describe(CmdSupport.openProject(project).getModelRoot().childIterator(), "");
    }

    @Test
    void reversesJavaSourcesIntoTheProjectAndUpdatesThem() throws Exception {
        File project = new File(dir, "p.vpp");
        String[] args = { "-project", project.getPath(), "-path", "examples/java", "-lang", "Java", "-pathtype", "folder", "-sourcetype", "source" };
        assertEquals(0, ToolProcess.run(InstantReverse.class, args).exitCode());
        String model = describe(project);
        // The package is the first root and Order is the first element under it.
        assertTrue(model.startsWith("Package shop\n  Class Order visibility=public\n"), model);
        assertTrue(model.contains("    Attribute total type=double visibility=protected\n"
                + "    Attribute MAX_ITEMS type=int visibility=private static=true final=true initialValue=10\n"
                + "    Operation addItem visibility=public returnType=void\n      Parameter item type=String\n      Parameter quantity type=int\n"), model);
        // The generalization sits at the model root after the package, not inside it.
        assertTrue(model.endsWith("Generalization null SpecialOrder -> Order\n"), model);

        // A second run with the same arguments updates the project, and equal text shows that
        // nothing was duplicated or lost.
        assertEquals(0, ToolProcess.run(InstantReverse.class, args).exitCode());
        assertEquals(model, describe(project));
    }

    @Test
    void javaPathAndSourceTypes() throws Exception {
        File project = new File(dir, "p.vpp");
        String[] base = { "-project", project.getPath(), "-lang", "Java" };
        // With path type file only the one source is reversed, so Order is absent even though
        // SpecialOrder extends it.
        ToolProcess.Result result = ToolProcess.run(InstantReverse.class, concat(base, "-path", "examples/java/shop/SpecialOrder.java", "-pathtype", "file", "-sourcetype", "source"));
        assertEquals(0, result.exitCode());
        assertTrue(describe(project).startsWith("Package shop\n  Class SpecialOrder"));
        assertTrue(!describe(project).contains("Class Order"));

        File classes = new File(dir, "classes");
        // Both classes are compiled, so the jar holds the superclass as well.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "examples/java/shop/Order.java", "examples/java/shop/SpecialOrder.java");
        File jar = new File(dir, "shop.jar");
        // The jar is built by hand, with entries named by package path as class files need.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[] { "shop/Order.class", "shop/SpecialOrder.class" }) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(new File(classes, name).toPath()));
            }
        }
        File fromClasses = new File(dir, "c.vpp");
        assertEquals(0, ToolProcess.run(InstantReverse.class, "-project", fromClasses.getPath(), "-lang", "Java", "-path", jar.getPath(), "-pathtype", "zip", "-sourcetype", "class").exitCode());
        String model = describe(fromClasses);
        // When reversed from class files, the parameter is named arg0 instead of its source name.
        assertTrue(model.contains("    Operation checkout visibility=public returnType=double\n      Parameter arg0 type=Order\n"), model);
        assertTrue(model.endsWith("Generalization null SpecialOrder -> Order\n"), model);

        // Three bad cases: the unknown path type dir, the unknown source type binary, and no
        // source type at all; each prints the PATH_TYPE usage line.
        for (String[] wrong : new String[][] { { "-pathtype", "dir", "-sourcetype", "source" }, { "-pathtype", "folder", "-sourcetype", "binary" }, { "-pathtype", "folder" } }) {
            result = ToolProcess.run(InstantReverse.class, concat(base, concat(new String[] { "-path", "examples/java" }, wrong)));
            assertEquals(1, result.exitCode());
            assertTrue(result.output().contains("PATH_TYPE (for Java only): file / folder / zip"));
        }
        // A path type is accepted only for Java.
        result = ToolProcess.run(InstantReverse.class, "-project", project.getPath(), "-lang", "C++", "-path", "examples/java", "-pathtype", "folder");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("The path type PATH_TYPE is only available to Java"));
        result = ToolProcess.run(InstantReverse.class, "-project", project.getPath(), "-lang", "Cobol", "-path", "examples/java");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("Language Cobol not found, please use one of the follow languages:\n    Java\n    C++\n    \"C Sharp\"\n"), result.output());
    }

    @Test
    void otherLanguagesGoThroughTheirSession() throws Exception {
        File sources = new File(dir, "src");
        sources.mkdir();
        Files.writeString(new File(sources, "shapes.py").toPath(), "class Shape:\n    pass\n\nclass Circle(Shape):\n    pass\n");
        File project = new File(dir, "p.vpp");
        // The first run uses -update and the second does not; together they still leave one copy
        // of each class.
        assertEquals(0, ToolProcess.run(InstantReverse.class, "-project", project.getPath(), "-lang", "Python", "-path", sources.getPath(), "-update").exitCode());
        assertEquals(0, ToolProcess.run(InstantReverse.class, "-project", project.getPath(), "-lang", "Python", "-path", sources.getPath()).exitCode());
        // The Python classes land at the root, with no package.
        assertEquals("Class Shape\nClass Circle\nGeneralization null Circle -> Shape\n", describe(project));
    }

    static String[] concat(String[] a, String... b) {
        // copyOf pads the array with nulls, which arraycopy then fills with b; with no b, the
        // result is a copy of a.
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
