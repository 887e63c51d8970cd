/*
 * Runs the PHP generator through LanguageRun.generate on model files and checks what it writes
 * under a temporary output folder. It checks for one file per class in folders named after
 * packages, the member text expected in each file, the renaming of names PHP reserves, and which
 * association ends an association class receives. Each test reads the written files back as
 * strings and, where it can, passes them to LanguageRun.accepted with "php -l" so the PHP linter
 * also sees them.
 */
package com.vp.instantgenerator.php;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class PhpGeneratorTest {

	/**
	 * JUnit gives each test method a fresh folder here and removes it afterwards, so every test
	 * can write to the same "out" name without seeing another test's files.
	 */
	@TempDir
	File dir;

	@Test
	void phpJobWritesAFilePerClassInPackageFolders() throws Exception {
		File out = new File(dir, "out");
		// The text generate returns is not needed in this test; only the written files are
		// checked.
		LanguageRun.generate("PHP", "examples/shop.vpp", out);

		String[] files = new File(out, "shop").list();
		// File.list gives names in no fixed order, so they are sorted before the exact comparison;
		// "billing" is the subpackage folder and sorts last because lowercase letters follow
		// uppercase ones in String order.
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Item.php", "Order.php", "SpecialOrder.php", "billing" }, files);
		String order = Files.readString(new File(out, "shop/Order.php").toPath());
		// Passing the file's text as the assertion message shows the whole generated source when a
		// check fails.
		assertTrue(order.contains("namespace shop;") && order.contains("private $total = 0;") && order.contains("public function addItem($item) {"), order);
		String item = Files.readString(new File(out, "shop/Item.php").toPath());
		assertTrue(item.contains("public function getPrice() {") && item.contains("return $this->price;") && item.contains("$this->price = $price;"), item);
		assertTrue(Files.readString(new File(out, "shop/SpecialOrder.php").toPath()).contains("class SpecialOrder extends Order {"));
		// The nested billing package's Customer.php is linted along with the top-level class
		// files.
		for (String file : new String[] { "shop/Item.php", "shop/Order.php", "shop/SpecialOrder.php", "shop/billing/Customer.php" }) {
			LanguageRun.accepted(new File(out, file), "php", "-l");
		}
	}

	@Test
	void reservedWordsAndNamesExtensionsDefineAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		// The model is a package "bank" holding a class named DateTime, with an int attribute
		// balance that asks for a getter and operations getBalance, PHP_EOL and and; three of
		// these names are expected to be reported as reserved.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"DateTime\">"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"int\"/>"
				+ "<Property name=\"hasGetter\" value=\"true\"/></Model>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"getBalance\"/>"
				+ "<Model id=\"o2\" modelType=\"Operation\" name=\"PHP_EOL\"/>"
				+ "<Model id=\"o3\" modelType=\"Operation\" name=\"and\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("PHP", project.getPath(), out);

		// Each rejected name is reported in the returned text, and generation still goes on to
		// write the class.
		assertTrue(printed.contains("Cannot use reserved word \"DateTime\"") && printed.contains("Cannot use reserved word \"PHP_EOL\"")
				&& printed.contains("Cannot use reserved word \"and\""), printed);
		String[] files = new File(out, "bank").list();
		assertEquals(1, files.length);
		// Only the renamed class file is written; just its "DateTime_" prefix is checked, not the
		// rest of its name.
		assertTrue(files[0].startsWith("DateTime_"), files[0]);
		// The count below splits on "function getBalance", which gives one more piece than there
		// are occurrences, so length minus one counts declarations; two declarations would give
		// three pieces and fail.
		String dateTime = Files.readString(new File(out, "bank/" + files[0]).toPath());
		// the class's own getBalance is the getter: one, with the getter's body
		assertEquals(1, dateTime.split("function getBalance").length - 1, dateTime);
		// The getter body reads the balance property, and no PHP function is declared under the
		// reserved name "and".
		assertTrue(dateTime.contains("return $this->balance;") && !dateTime.contains("function and("), dateTime);
		LanguageRun.accepted(new File(out, "bank/" + files[0]), "php", "-l");
	}

	@Test
	void anAssociationClassRefersToTheNavigableEndsOnly() throws Exception {
		File project = new File(dir, "hr.vpp");
		// Person and Company are joined by association as1, whose end "employee" is marked not
		// navigable; as1 is then tied to Job as an association class.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"hr\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Person\"/><Model id=\"c2\" modelType=\"Class\" name=\"Company\"/>"
				+ "<Model id=\"c3\" modelType=\"Class\" name=\"Job\"/></Model>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"employee\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"employer\"/></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" from=\"as1\" to=\"c3\"/></Models></Project>");
		File out = new File(dir, "out");
		LanguageRun.generate("PHP", project.getPath(), out);

		String job = Files.readString(new File(out, "hr/Job.php").toPath());
		// Job gets a public property only for the navigable end, employer; the text "employee"
		// must not appear anywhere in the file.
		assertTrue(job.contains("public $employer;") && !job.contains("employee"), job);
		LanguageRun.accepted(new File(out, "hr/Job.php"), "php", "-l");
	}
}
