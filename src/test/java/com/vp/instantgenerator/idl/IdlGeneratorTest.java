/*
 * Checks the IDL output of InstantGenerator's main, run through LanguageRun. The shop test
 * compares the whole file list, including a separate sequence file for the Item collection, and
 * fixed text of the class files. A small school project covers name clashes, a dot-ended attribute
 * name, a oneway operation and an association class. An unnamed self-association checks that each
 * end gets its own name.
 */
package com.vp.instantgenerator.idl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class IdlGeneratorTest {

	@TempDir
	File dir;

	@Test
	void idlJobWritesAFilePerClassWithItsAttributesAndOperations() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("IDL", "examples/shop.vpp", out);

		// File.list returns null when no folder was written, which would make the sort throw.
		String[] names = out.list();
		Arrays.sort(names);
		// Besides one file per class, seq1_Item.idl holds the sequence type used for Order's
		// collection of Items.
		assertArrayEquals(new String[] { "Customer.idl", "Invoice.idl", "Item.idl", "Order.idl", "SpecialOrder.idl", "seq1_Item.idl" }, names);
		String item = Files.readString(new File(out, "Item.idl").toPath());
		// Each file has an include guard, a module named after the package, and the class as a
		// valuetype.
		assertTrue(item.startsWith("#ifndef __Item_idl__\n#define __Item_idl__\n\nmodule shop {\n\tvaluetype Item {\n"), item);
		// An attribute with accessors gets an attribute line plus setter and getter operations,
		// the setter's parameter marked in.
		assertTrue(item.contains("\t\tattribute double price;\n\t\tvoid setPrice(in double price); // sets price\n"
				+ "\t\tdouble getPrice(); // gets price\n\t};\n};\n\n#endif"), item);
		String order = Files.readString(new File(out, "Order.idl").toPath());
		assertTrue(order.contains("#include \"Item.idl\"") && order.contains("void addItem(in shop::Item item);"), order);
		// The collection member refers to the sequence through its full module path under
		// org::omg::boxedRMI, mirroring the package.
		assertTrue(order.contains("#include \"seq1_Item.idl\"") && order.contains("attribute ::org::omg::boxedRMI::shop::seq1_Item items;"), order);
		String sequence = Files.readString(new File(out, "seq1_Item.idl").toPath());
		// The sequence file nests modules org, omg, boxedRMI and shop, and includes Item.idl
		// because it names ::shop::Item.
		assertTrue(sequence.startsWith("#include \"Item.idl\"\nmodule org {\n\tmodule omg {\n\t\tmodule boxedRMI {\n\t\t\tmodule shop {\n")
				&& sequence.contains("\t\t\t\tvaluetype seq1_Item sequence<::shop::Item>;\n"), sequence);
		assertTrue(Files.readString(new File(out, "SpecialOrder.idl").toPath()).contains("valuetype SpecialOrder : shop::Order {"));
		// The subpackage billing becomes a module nested inside shop.
		assertTrue(Files.readString(new File(out, "Customer.idl").toPath()).contains("\tmodule billing {\n\t\tvaluetype Customer {"));
	}

	@Test
	void membersFollowIdlRules() throws Exception {
		File project = new File(dir, "rules.vpp");
		// Student's operation STUDENT differs from the class name only in case, its attribute
		// "age." ends with a dot, and Notifier's oneway notify has an out parameter.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"school\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Student\"><Model id=\"o1\" modelType=\"Operation\" name=\"STUDENT\"/>"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"age.\"><Property name=\"type\" value=\"int\"/></Model></Model>"
				+ "<Model id=\"c2\" modelType=\"Class\" name=\"Course\"/><Model id=\"c3\" modelType=\"Class\" name=\"Enrolment\"/>"
				+ "<Model id=\"c4\" modelType=\"Class\" name=\"Notifier\"><Stereotype name=\"Interface\"/>"
				+ "<Model id=\"o2\" modelType=\"Operation\" name=\"notify\"><Stereotype name=\"CORBAOneway\"/>"
				+ "<Model id=\"pa1\" modelType=\"Parameter\" name=\"message\"><Property name=\"type\" value=\"int\"/></Model>"
				+ "<Model id=\"pa2\" modelType=\"Parameter\" name=\"reply\"><Property name=\"type\" value=\"int\"/>"
				+ "<Property name=\"direction\" value=\"out\"/></Model></Model></Model></Model>"
				+ "<Model id=\"as\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"student\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"course\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"ac\" modelType=\"AssociationClass\" name=\"enrolment\" from=\"c3\" to=\"as\"/></Models></Project>");
		File out = new File(dir, "out");
		// The attribute's name ends with a dot, which must not stop the run.
		assertTimeoutPreemptively(Duration.ofMinutes(1), () -> LanguageRun.generate("IDL", project.getPath(), out));

		// IDL identifiers that differ only in case clash, so the operation gets a trailing
		// underscore.
		assertTrue(Files.readString(new File(out, "Student.idl").toPath()).contains("void STUDENT_();"));
		String notifier = Files.readString(new File(out, "Notifier.idl").toPath());
		// The oneway operation keeps only its in parameter, with int mapped to long; CORBA oneway
		// operations take no out parameters.
		assertTrue(notifier.contains("void notify(in long message);"), notifier);
		String enrolment = Files.readString(new File(out, "Enrolment.idl").toPath());
		// The association class holds only the navigable end course, typed with its module.
		assertTrue(enrolment.contains("attribute school::Course course;") && !enrolment.contains("student"), enrolment);
	}

	/** Both unnamed ends of a self-association get names of their own when unnamed attributes are generated. */
	@Test
	void theUnnamedEndsOfASelfAssociationGetTwoNames() throws Exception {
		// The file sits at the folder's top level, as IDL output has no package folders.
		String node = LanguageRun.generateUnnamedEnds("IDL", dir, "Node.idl");
		assertTrue(node.contains("attribute p::Node unnamedNodeAttribute;") && node.contains("attribute p::Node unnamedNodeAttribute2;"), node);
	}
}
