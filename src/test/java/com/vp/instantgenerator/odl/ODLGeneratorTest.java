/*
 * Tests the ODL generator, which writes one interface file per class in a folder per package. The
 * shop example is checked for documentation comments, attributes, list relationships and
 * supertypes. A written library project is checked for how supertypes are ordered, how
 * relationship ends are named, typed and paired with inverses, and for the -class option that
 * limits output to the classes selected.
 */
package com.vp.instantgenerator.odl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

import app.generator.GeneratorRegistry;

class ODLGeneratorTest {

	@TempDir
	File dir;

	static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	@Test
	void odlJobWritesAnInterfacePerClass() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("ODL", "examples/shop.vpp", out);

		String[] files = new File(out, "shop").list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Item.odl", "Order.odl", "SpecialOrder.odl", "billing" }, files);
		// The class documentation becomes a // line above the interface, and the many-valued items
		// association becomes relationship List<Item>.
		assertEquals("// An order placed by a customer.\ninterface Order {\n\tattribute double total;\n\trelationship List<Item> items;\n};\n",
				read(new File(out, "shop/Order.odl")));
		assertTrue(read(new File(out, "shop/SpecialOrder.odl")).startsWith("interface SpecialOrder : Order {"));
		assertTrue(read(new File(out, "shop/billing/Customer.odl")).contains("\tattribute int id;\n\tattribute String name;"));
	}

	@Test
	void relationshipsAndSupertypes() throws Exception {
		File project = new File(dir, "lib.vpp");
		// Novel generalizes Book and realizes Lendable, and Author generalizes the DataType Thing.
		// The association wrote has two navigable ends; the end with 0..* has no name. The
		// association from Novel to Author has one navigable, unnamed end with multiplicity 0..1.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"lib\">"
				+ "<Model id=\"b\" modelType=\"Class\" name=\"Book\"><Model id=\"t\" modelType=\"Attribute\" name=\"title\"/></Model>"
				+ "<Model id=\"a\" modelType=\"Class\" name=\"Author\"/><Model id=\"n\" modelType=\"Class\" name=\"Novel\"/>"
				+ "<Model id=\"i\" modelType=\"Class\" name=\"Lendable\"/><Model id=\"d\" modelType=\"DataType\" name=\"Thing\"/></Model>"
				+ "<Model id=\"g1\" modelType=\"Generalization\" from=\"n\" to=\"b\"/><Model id=\"r1\" modelType=\"Realization\" from=\"n\" to=\"i\"/>"
				+ "<Model id=\"g2\" modelType=\"Generalization\" from=\"a\" to=\"d\"/>"
				+ "<Model id=\"w\" modelType=\"Association\" name=\"wrote\" from=\"b\" to=\"a\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\"><Property name=\"multiplicity\" value=\"0..*\"/><Property name=\"navigable\" value=\"true\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"author\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"x\" modelType=\"Association\" from=\"n\" to=\"a\">"
				+ "<Model id=\"e3\" modelType=\"AssociationEnd\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e4\" modelType=\"AssociationEnd\"><Property name=\"multiplicity\" value=\"0..1\"/><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "</Models></Project>");
		File out = new File(dir, "out");
		// generate returns true when the run succeeds.
		assertTrue(GeneratorRegistry.getInstance().generate(new String[] { "-project", project.getPath(), "-out", out.getPath(), "-lang", "ODL" }));

		// the generalization before the realizations, a supertype of any kind; an attribute without a type is a string
		String novel = read(new File(out, "lib/Novel.odl"));
		assertTrue(novel.startsWith("interface Novel : Book, Lendable {"), novel);
		assertTrue(read(new File(out, "lib/Author.odl")).startsWith("interface Author : Thing {"));
		assertTrue(read(new File(out, "lib/Book.odl")).contains("\tattribute string title;"));
		// both ends navigable: each side's relationship names the other as its inverse; an end without a name takes the
		// association's; without a multiplicity it is one object, "0..*" a list, "0..1" marked
		assertTrue(read(new File(out, "lib/Book.odl")).contains("\trelationship Author author inverse Author::wrote;\n"));
		assertTrue(read(new File(out, "lib/Author.odl")).contains("\trelationship List<Book> wrote inverse Book::author;\n"));
		// one end navigable: no inverse, the other side has none; an end without a name takes the class's
		assertTrue(novel.contains("\trelationship Author Author; // [0,1]\n"), novel);
		assertTrue(!read(new File(out, "lib/Author.odl")).contains("Novel"));

		// only the classes selected are written
		File one = new File(dir, "one");
		// The class is selected by its qualified name, lib.Novel.
		GeneratorRegistry.getInstance().generate(new String[] { "-project", project.getPath(), "-out", one.getPath(), "-lang", "ODL", "-class", "lib.Novel" });
		// The listing is not sorted, but a single expected name needs no sorting.
		assertArrayEquals(new String[] { "Novel.odl" }, new File(one, "lib").list());
	}
}
