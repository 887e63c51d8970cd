/*
 * Checks the Perl output of InstantGenerator's main through LanguageRun, and runs perl -c on
 * generated files where perl is installed. Tests cover the shop example, an operation that shares
 * a setter's name, a reserved attribute name, two parents, a dot-ended attribute name, an
 * association class and an unnamed self-association. Each asserts on substrings of the generated
 * file and of what main printed.
 */
package com.vp.instantgenerator.perl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class PerlGeneratorTest {

	@TempDir
	File dir;

	@Test
	void perlJobWritesAFilePerClass() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Perl", "examples/shop.vpp", out);

		String[] files = out.list();
		Arrays.sort(files);
		// One flat .pl file per class; subpackages make no folders.
		assertArrayEquals(new String[] { "Customer.pl", "Invoice.pl", "Item.pl", "Order.pl", "SpecialOrder.pl" }, files);
		String order = Files.readString(new File(out, "Order.pl").toPath());
		// The package name joins package and class with ::, and total's initial value appears as a
		// default in the object hash.
		assertTrue(order.contains("package shop::Order;") && order.contains("total => 0,") && order.contains("sub addItem {"), order);
		String item = Files.readString(new File(out, "Item.pl").toPath());
		// The getter returns the hash entry; the setter assigns from $_[1], the first argument
		// after $self.
		assertTrue(item.contains("sub getPrice {") && item.contains("return $self->{price};") && item.contains("$self->{price} = $_[1];"), item);
		// Inheritance is expressed through @ISA with the parent's qualified name.
		assertTrue(Files.readString(new File(out, "SpecialOrder.pl").toPath()).contains("our @ISA = qw(shop::Order);"));
		for (String file : files) {
			// LanguageRun.accepted runs "perl -c" in the file's folder and returns without
			// checking when perl cannot be started.
			LanguageRun.accepted(new File(out, file), "perl", "-c");
		}
	}

	@Test
	void anOperationOfTheAccessorsNameTakesItsBodyAndReservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		// Account declares setBalance with a parameter value, and has an attribute named package,
		// which Perl reserves.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\">"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"int\"/>"
				+ "<Property name=\"hasGetter\" value=\"true\"/><Property name=\"hasSetter\" value=\"true\"/></Model>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"setBalance\">"
				+ "<Model id=\"pa1\" modelType=\"Parameter\" name=\"value\"><Property name=\"type\" value=\"int\"/></Model></Model>"
				+ "<Model id=\"a2\" modelType=\"Attribute\" name=\"package\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("Perl", project.getPath(), out);

		String account = Files.readString(new File(out, "Account.pl").toPath());
		// the class's own setBalance is the setter (its body sets), no second one is added
		assertTrue(account.contains("my ($self, $value) = @_;\n\t$self->{balance} = $_[1];"), account);
		// Splitting on "sub setBalance" yields one piece more than the number of occurrences, so 1
		// means exactly one setter.
		assertEquals(1, account.split("sub setBalance").length - 1, account);
		assertTrue(account.contains("return $self->{balance};"), account);
		// The reserved name is reported, and no "package =>" entry is written into the object
		// hash.
		assertTrue(printed.contains("Error: Cannot use reserved word \"package\" for name.") && !account.contains("\tpackage =>"), printed + account);
		LanguageRun.accepted(new File(out, "Account.pl"), "perl", "-c");
	}

	@Test
	void twoParentsShareOneIsaAnAssociationClassFollowsEachEndAndATrailingDotEnds() throws Exception {
		File project = new File(dir, "hr.vpp");
		// Person generalizes both Party and Named, Named's attribute "name." ends with a dot, and
		// employer's end has no navigable property.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"hr\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Person\"/><Model id=\"c2\" modelType=\"Class\" name=\"Company\"/>"
				+ "<Model id=\"c3\" modelType=\"Class\" name=\"Job\"/><Model id=\"c4\" modelType=\"Class\" name=\"Party\"/>"
				+ "<Model id=\"c5\" modelType=\"Class\" name=\"Named\"><Model id=\"a1\" modelType=\"Attribute\" name=\"name.\"/></Model></Model>"
				+ "<Model id=\"g1\" modelType=\"Generalization\" from=\"c1\" to=\"c4\"/><Model id=\"g2\" modelType=\"Generalization\" from=\"c1\" to=\"c5\"/>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"employee\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"employer\"/></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" from=\"as1\" to=\"c3\"/></Models></Project>");
		File out = new File(dir, "out");
		// Named's attribute name ending in a dot does not stop the job
		String printed = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> LanguageRun.generate("Perl", project.getPath(), out));

		// The success message shows the dot-ended name did not end the job early.
		assertTrue(printed.contains("Code generated to"), printed);
		String person = Files.readString(new File(out, "Person.pl").toPath());
		// Both parents share one @ISA list, in the order the generalizations appear.
		assertTrue(person.contains("our @ISA = qw(hr::Party hr::Named);"), person);
		// the association class refers to the navigable end only
		String job = Files.readString(new File(out, "Job.pl").toPath());
		// The end with no navigable property counts as navigable and gets an undef entry, while
		// employee, marked not navigable, is left out.
		assertTrue(job.contains("employer => undef,") && !job.contains("employee"), job);
		LanguageRun.accepted(new File(out, "Person.pl"), "perl", "-c");
		LanguageRun.accepted(new File(out, "Job.pl"), "perl", "-c");
	}

	/** Both unnamed ends of a self-association get names of their own when unnamed attributes are generated. */
	@Test
	void theUnnamedEndsOfASelfAssociationGetTwoNames() throws Exception {
		String node = LanguageRun.generateUnnamedEnds("Perl", dir, "Node.pl");
		assertTrue(node.contains("unnamedNodeAttribute => undef,") && node.contains("unnamedNodeAttribute2 => undef,"), node);
	}
}
