/*
 * Runs InstantGenerator's main through LanguageRun.generate for C++, Objective-C and Objective-C
 * 2.0, and checks the files each run writes into JUnit's temporary folder. Each test generates
 * either the shared examples/shop.vpp or a small project written on the spot, then lists the
 * output with written and reads files with read. It asserts on substrings of the generated text
 * and of what main printed. Where a compiler is on the PATH, accepted also runs a syntax-only
 * compile in the output folder; otherwise that check passes.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;
import com.vp.instantgenerator.objectivec.ObjectiveCUtilities;
import com.vp.instantgenerator.objectivec2.ObjectiveC2Utilities;

/** The C++, Objective-C and Objective-C 2.0 jobs through InstantGenerator's main, and the rules they rest on. */
class CPlusPlusObjectiveCGeneratorTest {

	/**
	 * A class named by a reserved word; Box with a bool/BOOL attribute, an attribute whose getter
	 * the class declares, a static attribute with an initial value, and a nested class (which these
	 * languages write beside it).
	 */
	static final String RULES = "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"demo\">"
			+ "<Model id=\"w\" modelType=\"Class\" name=\"while\"/>"
			+ "<Model id=\"b\" modelType=\"Class\" name=\"Box\">"
			+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"open\"><Property name=\"type\" value=\"TYPE\"/>"
			+ "<Property name=\"hasGetter\" value=\"true\"/><Property name=\"hasSetter\" value=\"true\"/></Model>"
			+ "<Model id=\"a2\" modelType=\"Attribute\" name=\"width\"><Property name=\"type\" value=\"int\"/>"
			+ "<Property name=\"hasGetter\" value=\"true\"/></Model>"
			+ "<Model id=\"a3\" modelType=\"Attribute\" name=\"count\"><Property name=\"type\" value=\"int\"/>"
			+ "<Property name=\"scope\" value=\"classifier\"/><Property name=\"initialValue\" value=\"5\"/></Model>"
			+ "<Model id=\"o\" modelType=\"Operation\" name=\"getWidth\"><Property name=\"returnType\" value=\"int\"/></Model>"
			+ "<Model id=\"l\" modelType=\"Class\" name=\"Lid\"/></Model></Model></Models></Project>";

	/**
	 * JUnit gives each test a fresh folder, so output subfolders such as "out" or "cpp" never see
	 * files from another test.
	 */
	@TempDir
	File dir;

	/** The files written, sorted. */
	static String[] written(File out) {
		// File.list returns null when out is not a directory, so a run that created no folder
		// fails here with a NullPointerException rather than at an assertion.
		String[] names = out.list();
		// Sorting makes the assertArrayEquals comparisons independent of the order the file system
		// lists entries in.
		Arrays.sort(names);
		return names;
	}

	static String read(File out, String name) throws Exception {
		return Files.readString(new File(out, name).toPath());
	}

	/** The rules project, the bool attribute typed as given. */
	String rulesProject(String boolType) throws Exception {
		// The file is named after the boolean type, so the C++ run ("bool.vpp") and the
		// Objective-C runs ("BOOL.vpp") read different projects.
		File project = new File(dir, boolType + ".vpp");
		// RULES holds "TYPE" exactly once, as the open attribute's type; "modelType" is left alone
		// because replace is case-sensitive.
		Files.writeString(project.toPath(), RULES.replace("TYPE", boolType));
		return project.getPath();
	}

	/** Whether the compiler accepts the files in a shell command; true where the tool is not installed (a manual run checks then). */
	static boolean accepted(File out, String tool, String command) throws Exception {
		// "command -v" exits non-zero when the shell cannot find the tool; returning true then
		// keeps machines without the compiler passing.
		if (new ProcessBuilder("sh", "-c", "command -v " + tool).start().waitFor() != 0) {
			return true;
		}
		// The command runs with the output folder as working directory, so it can name generated
		// files without paths; inheritIO shows the compiler's messages in the test output.
		Process process = new ProcessBuilder("sh", "-c", command).directory(out).inheritIO().start();
		// The timed waitFor returns false if the compile is still running after 60 seconds, and
		// the && then skips exitValue, which would throw on a live process; a timeout counts as
		// rejected.
		return process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0;
	}

	@Test
	void cPlusPlusJobWritesHeadersAndSourcesThatCompile() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("C++", "examples/shop.vpp", out);

		// Two files per class of the shop example, all in one flat folder, including billing's
		// Customer.
		assertArrayEquals(new String[] { "Customer.cpp", "Customer.h", "Invoice.cpp", "Invoice.h", "Item.cpp", "Item.h", "Order.cpp",
				"Order.h", "SpecialOrder.cpp", "SpecialOrder.h" }, written(out));
		String order = read(out, "Order.h");
		// An include guard, a namespace named after the package, and an include of Item.h because
		// Order refers to Item.
		assertTrue(order.contains("#ifndef __Order_h__") && order.contains("namespace shop {") && order.contains("#include \"Item.h\""), order);
		// The items association end becomes a vector of namespace-qualified Item pointers.
		assertTrue(order.contains("private: double total;") && order.contains("std::vector<shop::Item*> items;"), order);
		assertTrue(read(out, "SpecialOrder.h").contains("class SpecialOrder: public shop::Order {"));
		// The constructor added for total's initial value sets it.
		assertTrue(read(out, "Order.cpp").contains("Order::Order() {\n\ttotal = 0;\n}"), read(out, "Order.cpp"));
		String item = read(out, "Item.cpp");
		assertTrue(item.contains("double Item::getPrice() {") && item.contains("this->price = price;"), item);
		// -fsyntax-only parses and type-checks the sources without writing object files.
		assertTrue(accepted(out, "g++", "g++ -fsyntax-only Item.cpp Order.cpp SpecialOrder.cpp Invoice.cpp"));
	}

	@Test
	void objectiveCJobWritesInterfacesAndImplementations() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Objective-C", "examples/shop.vpp", out);

		assertArrayEquals(new String[] { "Customer.h", "Customer.m", "Invoice.h", "Invoice.m", "Item.h", "Item.m", "Order.h", "Order.m",
				"SpecialOrder.h", "SpecialOrder.m" }, written(out));
		String order = read(out, "Order.h");
		// Objective-C has no namespaces, so the interface uses Order's plain name and NSObject as
		// its superclass.
		assertTrue(order.contains("@interface Order :NSObject {") && order.contains("@private double total;"), order);
		assertTrue(order.contains("NSMutableArray* items;") && order.contains("- (void)addItem:(id)item;"), order);
		String item = read(out, "Item.m");
		assertTrue(item.contains("- (double)price {") && item.contains("self->price = price;"), item);
		// gnustep-config serves both as the probe and as the source of the Objective-C flags; "||
		// exit 1" ends the loop at the first file gcc rejects.
		assertTrue(accepted(out, "gnustep-config", "for f in *.m; do gcc -fsyntax-only -x objective-c $(gnustep-config --objc-flags) $f || exit 1; done"));
	}

	@Test
	void objectiveC2JobWritesPropertiesAndSynthesizesThem() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Objective-C 2.0", "examples/shop.vpp", out);

		// Only the count is checked here: ten files, an interface and an implementation for each
		// of the five classes.
		assertEquals(10, written(out).length);
		String order = read(out, "Order.h");
		// The attribute is stored in an underscored instance variable behind a property of the
		// plain name.
		assertTrue(order.contains("double _total;") && order.contains("@property double total;"), order);
		assertTrue(order.contains("- (void)addItem:(Item*)item;"), order);
		// The synthesize line ties the property to the underscored variable declared in the
		// header.
		assertTrue(read(out, "Order.m").contains("@synthesize total = _total;"));
		assertTrue(accepted(out, "gnustep-config", "for f in Item.m Order.m SpecialOrder.m Invoice.m; do "
				+ "gcc -fsyntax-only -x objective-c $(gnustep-config --objc-flags) $f || exit 1; done"));
	}

	@Test
	void reservedWordsAccessorPrefixesAndDeclaredAccessors() throws Exception {
		File cpp = new File(dir, "cpp");
		// printed is everything main wrote to its output, which is where reserved-word errors
		// appear.
		String printed = LanguageRun.generate("C++", rulesProject("bool"), cpp);
		assertTrue(printed.contains("Error: Cannot use reserved word \"while\" for name."), printed);
		// The reserved-word error does not abort the run: "Error occurred" is absent and the
		// nested Lid still gets its own header beside Box.
		assertTrue(!printed.contains("Error occurred") && Arrays.asList(written(cpp)).contains("Lid.h"), printed);
		// The class named while is written under a renamed file, "while_" plus digits; the digits
		// are not fixed, so a pattern is matched.
		assertTrue(Arrays.stream(written(cpp)).anyMatch(name -> name.matches("while_\\d+\\.h")));
		String box = read(cpp, "Box.h");
		// In C++ the bool attribute's getter takes the "is" prefix.
		assertTrue(box.contains("public: bool isOpen();") && box.contains("public: void setOpen(bool open);"), box);
		// The class declares getWidth: it gets the getter's body and no second one is made.
		assertEquals(1, box.split("getWidth\\(").length - 1, box);
		assertTrue(read(cpp, "Box.cpp").contains("int Box::getWidth() {\n\treturn this->width;"));
		// The static attribute's definition carries its initial value.
		assertTrue(read(cpp, "Box.cpp").contains("int Box::count = 5;"), read(cpp, "Box.cpp"));

		File objc = new File(dir, "objc");
		printed = LanguageRun.generate("Objective-C", rulesProject("BOOL"), objc);
		assertTrue(printed.contains("Error: Cannot use reserved word \"while\" for name."), printed);
		box = read(objc, "Box.m");
		// In Objective-C the BOOL getter is the bare attribute name, not isOpen.
		assertTrue(box.contains("- (BOOL)open {") && box.contains("- (void)setOpen:(BOOL)open {"), box);
		// The declared getWidth receives the getter's body reading self->width, and no separate
		// width getter is generated.
		assertTrue(box.contains("- (int)getWidth {\n\treturn self->width;") && !box.contains("- (int)width"), box);

		File objc2 = new File(dir, "objc2");
		printed = LanguageRun.generate("Objective-C 2.0", rulesProject("BOOL"), objc2);
		assertTrue(printed.contains("Error: Cannot use reserved word \"while\" for name."), printed);
		// Objective-C 2.0 declares open as a property, and Box.m has no hand-written setOpen.
		assertTrue(read(objc2, "Box.h").contains("@property BOOL open;"));
		box = read(objc2, "Box.m");
		// The getter body reads the underscored instance variable, matching the 2.0 storage
		// naming.
		assertTrue(box.contains("- (int)getWidth {\n\treturn _width;"), box);
		assertFalse(box.contains("setOpen"), box);

		// Objective-C has no namespaces: classes of one name in two packages get names of their own,
		// and so does one more nested a level deeper.
		File twice = new File(dir, "twice.vpp");
		// Package a holds Item and Box, Box holds a nested Item, and package b holds another Item:
		// three classes named Item.
		Files.writeString(twice.toPath(), "<Project><Models><Model id=\"a\" modelType=\"Package\" name=\"a\"><Model id=\"i\" "
				+ "modelType=\"Class\" name=\"Item\"/><Model id=\"x\" modelType=\"Class\" name=\"Box\"><Model id=\"k\" "
				+ "modelType=\"Class\" name=\"Item\"/></Model></Model><Model id=\"b\" modelType=\"Package\" name=\"b\"><Model id=\"j\" "
				+ "modelType=\"Class\" name=\"Item\"/></Model></Models></Project>");
		for (String language : new String[] { "Objective-C", "Objective-C 2.0" }) {
			File same = new File(dir, "same " + language);
			LanguageRun.generate(language, twice.getPath(), same);
			// Box keeps its name because it is unique; each Item file carries its package, a
			// double underscore and a number.
			assertArrayEquals(new String[] { "Box.h", "Box.m", "a__Item__1.h", "a__Item__1.m", "a__Item__3.h", "a__Item__3.m", "b__Item__2.h",
					"b__Item__2.m" }, written(same));
			// The class declared inside carries the number but not the package prefix that the
			// file name has.
			assertTrue(read(same, "b__Item__2.h").contains("@interface Item__2 :NSObject"));
		}
		// A pointer type written with a blank before its star names the type it points to.
		assertTrue(ObjectiveCUtilities.isFoundationClass("NSString *") && ObjectiveC2Utilities.isFoundationClass("NSString *"));
		assertTrue(ObjectiveCUtilities.isBuildinDatatype("int *") && ObjectiveC2Utilities.isBuildinDatatype("int *"));
	}

	/**
	 * An association class on an association navigable only to Course, whose ends have no
	 * multiplicity: the class gets a member for the navigable end only.
	 */
	@Test
	void associationClassMembersFollowTheNavigableEnd() throws Exception {
		// Here the association class's from names the class Enrolment and its to names the
		// association.
		File project = new File(dir, "enrolment.vpp");
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"demo\">"
				+ "<Model id=\"s\" modelType=\"Class\" name=\"Student\"/><Model id=\"c\" modelType=\"Class\" name=\"Course\"/>"
				+ "<Model id=\"e\" modelType=\"Class\" name=\"Enrolment\"/></Model>"
				+ "<Model id=\"as\" modelType=\"Association\" from=\"s\" to=\"c\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"student\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"course\"><Property name=\"navigable\" value=\"true\"/></Model>"
				+ "</Model><Model id=\"ac\" modelType=\"AssociationClass\" from=\"e\" to=\"as\"/></Models></Project>");
		File cpp = new File(dir, "cpp");
		String printed = LanguageRun.generate("C++", project.getPath(), cpp);
		assertFalse(printed.contains("Error occurred"), printed);
		// Two files for each of the three classes; the association itself writes no file.
		assertArrayEquals(new String[] { "Course.cpp", "Course.h", "Enrolment.cpp", "Enrolment.h", "Student.cpp", "Student.h" }, written(cpp));
		String enrolment = read(cpp, "Enrolment.h");
		// Only the navigable end course becomes a member, typed as namespace-qualified Course
		// without a pointer.
		assertTrue(enrolment.contains("demo::Course course;") && !enrolment.contains("student"), enrolment);
		assertTrue(accepted(cpp, "g++", "g++ -fsyntax-only Course.cpp Enrolment.cpp Student.cpp"));

		// For both Objective-C variants only the member's name is checked, not its declared type.
		for (String language : new String[] { "Objective-C", "Objective-C 2.0" }) {
			// The folder is named after the language, space included, so the two runs write to
			// separate folders.
			File out = new File(dir, language);
			LanguageRun.generate(language, project.getPath(), out);
			enrolment = read(out, "Enrolment.h");
			assertTrue(enrolment.contains("course;") && !enrolment.contains("student"), enrolment);
		}
	}
}
