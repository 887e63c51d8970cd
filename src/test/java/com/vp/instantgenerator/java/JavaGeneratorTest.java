/*
 * Tests the generator that the registry runs when no -lang is given, which writes .java files. The
 * helper generate writes a project from XML and captures what the registry printed. The tests
 * check accessors and duplicate attribute handling, a generic parent extended with its bound
 * argument, interface operations with and without a body, and association class members. One
 * result is also compiled with the system Java compiler.
 */
package com.vp.instantgenerator.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.cmd.ToolProcess;

import app.generator.GeneratorRegistry;

class JavaGeneratorTest {

	@TempDir
	File dir;

	/** Generates the project (its models given as XML) into out; what the registry printed. */
	String generate(String models, File out) throws Exception {
		File project = new File(dir, "project.vpp");
		Files.writeString(project.toPath(), "<Project><Models>" + models + "</Models></Project>");
		// No -lang argument is given, so the registry uses its default language.
		// ToolProcess.printed returns the output as text for the duplicate-name check.
		return ToolProcess.printed(() -> GeneratorRegistry.getInstance().generate(new String[] { "-project", project.getPath(), "-out", out.getPath() }));
	}

	@Test
	void performAddsAccessorsAndReportsDuplicateNames() throws Exception {
		File out = new File(dir, "out");
		// Two attributes are both named balance, the first a long with a getter and a setter and
		// the second an int. owners has multiplicity 0..n.
		String printed = generate("<Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\"><Property name=\"visibility\" value=\"public\"/>"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"long\"/>"
				+ "<Property name=\"hasGetter\" value=\"true\"/><Property name=\"hasSetter\" value=\"true\"/></Model>"
				+ "<Model id=\"a2\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"int\"/></Model>"
				+ "<Model id=\"a3\" modelType=\"Attribute\" name=\"owners\"><Property name=\"type\" value=\"String\"/>"
				+ "<Property name=\"multiplicity\" value=\"0..n\"/></Model>"
				+ "</Model></Model>", out);

		String account = Files.readString(new File(out, "bank/Account.java").toPath());
		assertTrue(account.contains("public long getBalance()") && account.contains("public void setBalance(long balance)"), account);
		// The first balance, the long one, is kept, and the int one is dropped.
		assertTrue(!account.contains("int balance"), account);
		// A multiplicity of 0..n turns the field into a fully qualified java.util.ArrayList of the
		// element type.
		assertTrue(account.contains("java.util.ArrayList<String> owners;"), account);
		// This generator reports the duplicate as an Error, where the C# generator prints a
		// Warning.
		assertTrue(printed.contains("Error: Class \"Account\" ignore duplicate attribute \"balance\""), printed);
	}

	@Test
	void aGenericParentIsExtendedWithTheBoundArgument() throws Exception {
		File out = new File(dir, "out");
		// Holder declares T, and TextHolder generalizes Holder with T bound to Text through the
		// binding elements below the Generalization.
		generate("<Model id=\"p\" modelType=\"Package\" name=\"box\">"
				+ "<Model id=\"h\" modelType=\"Class\" name=\"Holder\"><Model id=\"t\" modelType=\"TemplateParameter\" name=\"T\"/>"
				+ "<Model id=\"v\" modelType=\"Attribute\" name=\"value\"><Property name=\"type\" value=\"T\"/></Model></Model>"
				+ "<Model id=\"x\" modelType=\"Class\" name=\"Text\"/><Model id=\"th\" modelType=\"Class\" name=\"TextHolder\"/></Model>"
				+ "<Model id=\"g\" modelType=\"Generalization\" from=\"th\" to=\"h\"><Model id=\"b\" modelType=\"TemplateTypeBindInfo\">"
				+ "<Model id=\"d\" modelType=\"TemplateTypeBindDetails\" name=\"details\"><Model id=\"a\" modelType=\"TemplateTypeBindInfo\" "
				+ "name=\"arguments\"><Property name=\"bindedType\" value=\"Text\"/></Model></Model></Model></Model>", out);

		assertTrue(Files.readString(new File(out, "box/Holder.java").toPath()).contains("class Holder<T> {"));
		assertTrue(Files.readString(new File(out, "box/TextHolder.java").toPath()).contains("class TextHolder extends Holder<Text> {"));
	}

	@Test
	void anInterfaceGivesABodyToItsStaticOperationsOnly() throws Exception {
		File out = new File(dir, "out");
		generate("<Model id=\"p\" modelType=\"Package\" name=\"zoo\"><Model id=\"i\" modelType=\"Class\" name=\"Pet\">"
				+ "<Property name=\"visibility\" value=\"public\"/><Stereotype name=\"Interface\"/>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"play\"><Property name=\"returnType\" value=\"boolean\"/></Model>"
				+ "<Model id=\"o2\" modelType=\"Operation\" name=\"create\"><Property name=\"returnType\" value=\"int\"/>"
				+ "<Property name=\"scope\" value=\"classifier\"/></Model></Model></Model>", out);

		File pet = new File(out, "zoo/Pet.java");
		String source = Files.readString(pet.toPath());
		// The instance operation stays an abstract declaration. The classifier-scope operation
		// becomes static with a body that returns 0 for its int type.
		assertTrue(source.contains("boolean play();") && source.contains("static int create() {\n\t\treturn 0;\n\t}"), source);
		// run writes through System's streams when given nulls, and returns 0 only when
		// compilation succeeds. getSystemJavaCompiler needs a JDK rather than a bare runtime.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", new File(dir, "classes").getPath(), pet.getPath()));
	}

	@Test
	void anAssociationClassHoldsItsNavigableEndsOnly() throws Exception {
		File out = new File(dir, "out");
		// Only the course end is navigable, so Enrolment has a Course member and no mention of
		// student.
		generate("<Model id=\"p\" modelType=\"Package\" name=\"school\"><Model id=\"s\" modelType=\"Class\" name=\"Student\"/>"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Course\"/><Model id=\"e\" modelType=\"Class\" name=\"Enrolment\"/></Model>"
				+ "<Model id=\"as\" modelType=\"Association\" from=\"s\" to=\"c\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"student\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"course\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"ac\" modelType=\"AssociationClass\" name=\"enrolment\" from=\"e\" to=\"as\"/>", out);

		String enrolment = Files.readString(new File(out, "school/Enrolment.java").toPath());
		assertTrue(enrolment.contains("Course course;") && !enrolment.contains("student"), enrolment);
	}
}
