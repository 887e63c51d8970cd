package com.vp.instantgenerator.python;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.cmd.InstantGenerator;

import app.edition.Features;

class PythonGeneratorTest {

	@TempDir
	File dir;

	/** Runs InstantGenerator's main with -lang LANGUAGE into out; what it printed. */
	static String generate(String language, String project, File out) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Features.codeGenerationEnabled = true;
		try {
			InstantGenerator.main(new String[] { "-project", project, "-out", out.getPath(), "-lang", language });
		} finally {
			Features.codeGenerationEnabled = false;
			System.setOut(stdout);
		}
		return printed.toString();
	}

	/** python3 -m py_compile accepts the file, when python3 is installed. */
	static void compiles(File file) throws Exception {
		Process python;
		try {
			python = new ProcessBuilder("python3", "-m", "py_compile", file.getPath()).redirectErrorStream(true).start();
		} catch (java.io.IOException noPython) {
			return;
		}
		String output = new String(python.getInputStream().readAllBytes());
		assertEquals(0, python.waitFor(), output);
	}

	@Test
	void pythonJobWritesAModulePerClassAndAnInitPerPackage() throws Exception {
		File out = new File(dir, "out");
		generate("Python", "examples/shop.vpp", out);

		String[] files = new File(out, "shop").list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Item.py", "Order.py", "SpecialOrder.py", "__init__.py", "billing" }, files);
		assertEquals("", Files.readString(new File(out, "shop/billing/__init__.py").toPath()));
		String order = Files.readString(new File(out, "shop/Order.py").toPath());
		assertTrue(order.contains("class Order(object):") && order.contains("__total = 0") && order.contains("def addItem(self, item):"), order);
		String item = Files.readString(new File(out, "shop/Item.py").toPath());
		assertTrue(item.contains("def getPrice(self):") && item.contains("return self.__price") && item.contains("self.__price = price"), item);
		// the accessors' documentation is converted once
		assertTrue(item.contains("\"\"\"@ParamType price double\"\"\"\n        self.__price"), item);
		assertTrue(Files.readString(new File(out, "shop/SpecialOrder.py").toPath()).contains("from shop import Order\n\nclass SpecialOrder(Order):"));
		for (String file : new String[] { "shop/Item.py", "shop/Order.py", "shop/SpecialOrder.py", "shop/billing/Customer.py" }) {
			compiles(new File(out, file));
		}
	}

	@Test
	void reservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\">"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"lambda\"/>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"pass\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = generate("Python", project.getPath(), out);

		assertTrue(printed.contains("Cannot use reserved word \"lambda\"") && printed.contains("Cannot use reserved word \"pass\""), printed);
		String account = Files.readString(new File(out, "bank/Account.py").toPath());
		assertTrue(!account.contains("lambda =") && !account.contains("def pass("), account);
		compiles(new File(out, "bank/Account.py"));
	}
}
