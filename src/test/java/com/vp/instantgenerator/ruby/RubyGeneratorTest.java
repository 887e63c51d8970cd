/*
 * Checks the Ruby output of InstantGenerator's main through LanguageRun, and runs ruby -c on
 * generated files where ruby is installed. Output folders take capitalized package names, e.g.
 * Shop/Billing. Tests cover the shop example, name casing, a reserved attribute name, an
 * association class with two same-named operations, and an unnamed self-association.
 */
package com.vp.instantgenerator.ruby;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class RubyGeneratorTest {

	@TempDir
	File dir;

	@Test
	void rubyJobWritesAFilePerClass() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Ruby", "examples/shop.vpp", out);

		// The package shop becomes the folder Shop, and the subpackage billing a folder Billing
		// inside it.
		String[] files = new File(out, "Shop").list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Billing", "Item.rb", "Order.rb", "SpecialOrder.rb" }, files);
		String order = Files.readString(new File(out, "Shop/Order.rb").toPath());
		// Dependencies are loaded by a path starting with "./Shop", so they resolve only relative
		// to the output folder.
		assertTrue(order.contains("require('./Shop/Item.rb');") && order.contains("def addItem(item)"), order);
		// total's initial value is set in the initialize method.
		assertTrue(order.contains("def initialize()\n    @total = 0\n"), order);
		String item = Files.readString(new File(out, "Shop/Item.rb").toPath());
		assertTrue(item.contains("def getPrice()\n    @price\n") && item.contains("@price = price"), item);
		// the accessors' documentation is converted once
		assertTrue(item.contains("  # @ReturnType double\n  public"), item);
		assertTrue(Files.readString(new File(out, "Shop/SpecialOrder.rb").toPath()).contains("class SpecialOrder < Order"));
		// Customer is checked at Shop/Billing, one folder deeper than the other classes.
		for (String file : new String[] { "Shop/Item.rb", "Shop/Order.rb", "Shop/SpecialOrder.rb", "Shop/Billing/Customer.rb" }) {
			LanguageRun.accepted(new File(out, file), "ruby", "-c");
		}
	}

	@Test
	void classNamesStartUpperMethodNamesLowerAndReservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		// The class name starts lower case, the operation Deposit starts upper case, and the
		// attribute end is a Ruby reserved word.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"account\">"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"Deposit\"/>"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"end\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("Ruby", project.getPath(), out);

		// Both folder and file name capitalize the lower-case package and class names.
		String account = Files.readString(new File(out, "Bank/Account.rb").toPath());
		// Class names are forced to start upper case and method names lower case.
		assertTrue(account.contains("class Account") && account.contains("def deposit()"), account);
		// The reserved name is reported, and no @end assignment is written.
		assertTrue(printed.contains("Cannot use reserved word \"end\"") && !account.contains("@end ="), printed + account);
		LanguageRun.accepted(new File(out, "Bank/Account.rb"), "ruby", "-c");
	}

	@Test
	void anAssociationClassRefersToTheNavigableEndsAndMergedOperationsKeepTheirDocumentationLines() throws Exception {
		File project = new File(dir, "hr.vpp");
		// Job has two operations named pay with different documentation, one with a parameter
		// bonus; employer's end has no navigable property.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"hr\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Person\"/><Model id=\"c2\" modelType=\"Class\" name=\"Company\"/>"
				+ "<Model id=\"c3\" modelType=\"Class\" name=\"Job\">"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"pay\"><Property name=\"documentation\" value=\"Pays the salary.\"/></Model>"
				+ "<Model id=\"o2\" modelType=\"Operation\" name=\"pay\"><Property name=\"documentation\" value=\"Pays a bonus.\"/>"
				+ "<Model id=\"pa\" modelType=\"Parameter\" name=\"bonus\"/></Model></Model></Model>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"employee\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"employer\"/></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" from=\"as1\" to=\"c3\"/></Models></Project>");
		File out = new File(dir, "out");
		LanguageRun.generate("Ruby", project.getPath(), out);

		String job = Files.readString(new File(out, "Hr/Job.rb").toPath());
		// Only the navigable employer is initialized to nil; nothing of employee appears.
		assertTrue(job.contains("@employer = nil") && !job.contains("employee"), job);
		// the two operations named pay are merged into one, each documentation on its own line
		assertTrue(job.contains("  # Pays the salary.\n  # Pays a bonus.\n"), job);
		LanguageRun.accepted(new File(out, "Hr/Job.rb"), "ruby", "-c");
	}

	/** Both unnamed ends of a self-association get names of their own when unnamed attributes are generated. */
	@Test
	void theUnnamedEndsOfASelfAssociationGetTwoNames() throws Exception {
		// The package p gives the capitalized folder P.
		String node = LanguageRun.generateUnnamedEnds("Ruby", dir, "P/Node.rb");
		assertTrue(node.contains("@unnamedNodeAttribute = nil") && node.contains("@unnamedNodeAttribute2 = nil"), node);
	}
}
