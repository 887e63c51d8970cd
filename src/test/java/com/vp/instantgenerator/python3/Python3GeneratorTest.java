/*
 * Runs the Python 3 generator and checks the type hints it adds in the form "name : type" and "->
 * type", where the model's boolean becomes bool and double becomes float. It also checks class
 * names that differ only in case, which are judged against whether the file system ignores case as
 * CaseSensitivityChecker reports, and the renaming of reserved words. The generated modules are
 * compiled with py_compile, and one module is run so that its hints are evaluated.
 */
package com.vp.instantgenerator.python3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

import common.platform.CaseSensitivityChecker;

class Python3GeneratorTest {

	@TempDir
	File dir;

	@Test
	void python3JobWritesModulesWithTypeHints() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Python 3", "examples/shop.vpp", out);

		String[] files = new File(out, "shop").list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Item.py", "Order.py", "SpecialOrder.py", "__init__.py", "billing" }, files);
		String order = Files.readString(new File(out, "shop/Order.py").toPath());
		// total is annotated float, the parameter of class type is hinted with the class name
		// Item, and addItem returns None.
		assertTrue(order.contains("__total : float = 0") && order.contains("def addItem(self, item : Item) -> None:"), order);
		String item = Files.readString(new File(out, "shop/Item.py").toPath());
		// The getter's hint and body are checked together, including the newline and the
		// eight-space indent of the body.
		assertTrue(item.contains("def getPrice(self) -> float:\n        return self.__price") && item.contains("self.__price = price"), item);
		for (String file : new String[] { "shop/Item.py", "shop/Order.py", "shop/SpecialOrder.py", "shop/billing/Customer.py" }) {
			LanguageRun.accepted(new File(out, file), "python3", "-m", "py_compile");
		}
	}

	@Test
	void namesDifferingInCaseClashOnlyWhereFileNamesIgnoreCaseAndReservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		// The classes Account and account differ only in case, and Account holds an attribute
		// named yield.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Account\"><Model id=\"a1\" modelType=\"Attribute\" name=\"yield\"/></Model>"
				+ "<Model id=\"c2\" modelType=\"Class\" name=\"account\"/>"
				+ "</Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("Python 3", project.getPath(), out);

		String[] files = new File(out, "bank").list();
		Arrays.sort(files);
		// Where file names ignore case, both classes cannot keep their plain names, so only the
		// count of three entries (two modules plus __init__.py) is fixed; where case matters, the
		// names are exact in String order: "Account.py" (A), "__init__.py" (_), "account.py" (a).
		if (CaseSensitivityChecker.isCaseInsensitive()) {
			assertEquals(3, files.length, Arrays.toString(files));
		} else {
			assertArrayEquals(new String[] { "Account.py", "__init__.py", "account.py" }, files);
		}
		assertTrue(printed.contains("Cannot use reserved word \"yield\""), printed);
		// files[0] is the first sorted name; where case matters that is Account.py, the class that
		// holds yield, whose hinted attribute must not keep the keyword.
		assertTrue(!Files.readString(new File(out, "bank/" + files[0]).toPath()).contains("yield :"));
	}

	@Test
	void methodsOfAnAbstractClassTakeTheInstanceAndBooleansAreBool() throws Exception {
		File project = new File(dir, "shapes.vpp");
		// Shape is abstract and has a private boolean visible that starts as True and has a
		// getter, plus an abstract area returning double.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"shapes\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Shape\"><Property name=\"abstract\" value=\"true\"/>"
				+ "<Model id=\"a\" modelType=\"Attribute\" name=\"visible\"><Property name=\"visibility\" value=\"private\"/>"
				+ "<Property name=\"type\" value=\"boolean\"/><Property name=\"initialValue\" value=\"True\"/><Property name=\"hasGetter\" value=\"true\"/></Model>"
				+ "<Model id=\"o\" modelType=\"Operation\" name=\"area\"><Property name=\"abstract\" value=\"true\"/><Property name=\"returnType\" value=\"double\"/></Model>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		LanguageRun.generate("Python 3", project.getPath(), out);

		String shape = Files.readString(new File(out, "shapes/Shape.py").toPath());
		// boolean maps to bool and double to float, and the initial value True is written
		// unchanged as the Python literal.
		assertTrue(shape.contains("__visible : bool = True") && shape.contains("def getVisible(self) -> bool:\n        return self.__visible")
				&& shape.contains("@abstractmethod\n    def area(self) -> float:") && !shape.contains("@classmethod"), shape);
		// running the module evaluates the type hints
		LanguageRun.accepted(new File(out, "shapes/Shape.py"), "python3");
	}
}
