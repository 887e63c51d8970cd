/*
 * Runs the Python generator on model files and checks the modules it writes. It expects one .py
 * per class and an empty __init__.py per package folder, class attributes with double-underscore
 * names, renaming of Python reserved words, and instance methods in abstract classes. Where a test
 * does so, the generated modules are compiled with "python3 -m py_compile" through
 * LanguageRun.accepted.
 */
package com.vp.instantgenerator.python;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class PythonGeneratorTest {

	@TempDir
	File dir;

	@Test
	void pythonJobWritesAModulePerClassAndAnInitPerPackage() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Python", "examples/shop.vpp", out);

		String[] files = new File(out, "shop").list();
		Arrays.sort(files);
		// In String order, the uppercase class files come first, then "__init__.py" (underscore
		// sorts after uppercase and before lowercase letters), and then the billing subfolder.
		assertArrayEquals(new String[] { "Item.py", "Order.py", "SpecialOrder.py", "__init__.py", "billing" }, files);
		// The package marker is written for the nested billing package too, and it holds no text.
		assertEquals("", Files.readString(new File(out, "shop/billing/__init__.py").toPath()));
		String order = Files.readString(new File(out, "shop/Order.py").toPath());
		// The attribute total becomes the name __total with its initial value 0, and operations
		// take self as their first parameter.
		assertTrue(order.contains("class Order(object):") && order.contains("__total = 0") && order.contains("def addItem(self, item):"), order);
		String item = Files.readString(new File(out, "shop/Item.py").toPath());
		// The getter returns the mangled __price, and the setter assigns its parameter to it.
		assertTrue(item.contains("def getPrice(self):") && item.contains("return self.__price") && item.contains("self.__price = price"), item);
		// the accessors' documentation is converted once
		assertTrue(item.contains("\"\"\"@ParamType price double\"\"\"\n        self.__price"), item);
		// A subclass module imports its base class from the package and names it as the base, with
		// one blank line between the import and the class.
		assertTrue(Files.readString(new File(out, "shop/SpecialOrder.py").toPath()).contains("from shop import Order\n\nclass SpecialOrder(Order):"));
		for (String file : new String[] { "shop/Item.py", "shop/Order.py", "shop/SpecialOrder.py", "shop/billing/Customer.py" }) {
			LanguageRun.accepted(new File(out, file), "python3", "-m", "py_compile");
		}
	}

	@Test
	void reservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		// Account holds an attribute named lambda and an operation named pass, both Python
		// keywords.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\">"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"lambda\"/>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"pass\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("Python", project.getPath(), out);

		assertTrue(printed.contains("Cannot use reserved word \"lambda\"") && printed.contains("Cannot use reserved word \"pass\""), printed);
		String account = Files.readString(new File(out, "bank/Account.py").toPath());
		// Neither keyword appears as an assignment target or a def name; the names they are
		// renamed to are not checked.
		assertTrue(!account.contains("lambda =") && !account.contains("def pass("), account);
		LanguageRun.accepted(new File(out, "bank/Account.py"), "python3", "-m", "py_compile");
	}

	@Test
	void methodsOfAnAbstractClassTakeTheInstance() throws Exception {
		File project = new File(dir, "shapes.vpp");
		// Shape is abstract and has a private attribute sides with a getter, plus an abstract
		// operation area.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"shapes\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Shape\"><Property name=\"abstract\" value=\"true\"/>"
				+ "<Model id=\"a\" modelType=\"Attribute\" name=\"sides\"><Property name=\"visibility\" value=\"private\"/><Property name=\"hasGetter\" value=\"true\"/></Model>"
				+ "<Model id=\"o\" modelType=\"Operation\" name=\"area\"><Property name=\"abstract\" value=\"true\"/></Model>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		LanguageRun.generate("Python", project.getPath(), out);

		String shape = Files.readString(new File(out, "shapes/Shape.py").toPath());
		// Both the generated getter and the abstract operation take self, area carries
		// @abstractmethod, and no @classmethod appears; this module is not compiled.
		assertTrue(shape.contains("def getSides(self):") && shape.contains("@abstractmethod\n    def area(self):") && !shape.contains("@classmethod"), shape);
	}
}
