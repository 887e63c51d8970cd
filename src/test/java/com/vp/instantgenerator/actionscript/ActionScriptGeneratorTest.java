/*
 * Checks the ActionScript output of InstantGenerator's main, run through LanguageRun on
 * examples/shop.vpp or on small projects written into JUnit's temporary folder. Files are read by
 * their package path, e.g. shop/billing/Customer.as. One test switches the registry's version
 * option to 0 to get ActionScript 2 output and puts it back to 1. The assertions check substrings
 * of the generated code and of what main printed.
 */
package com.vp.instantgenerator.actionscript;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class ActionScriptGeneratorTest {

	@TempDir
	File dir;

	/** Runs InstantGenerator for ActionScript on the project into out; what it printed. */
	static String generate(String project, File out) throws Exception {
		// All runs go through LanguageRun.generate, which turns code generation on only for the
		// call.
		return LanguageRun.generate("ActionScript", project, out);
	}

	static String read(File out, String path) throws Exception {
		return Files.readString(new File(out, path).toPath());
	}

	@Test
	void actionScriptJobWritesAFilePerClass() throws Exception {
		File out = new File(dir, "out");
		generate("examples/shop.vpp", out);

		String item = read(out, "shop/Item.as");
		// With version 1 the class sits inside a package block, and each attribute is a private
		// underscored var behind get/set property accessors.
		assertTrue(item.startsWith("package shop\n{\n\tpublic class Item {") && item.contains("private var _price:Number;"), item);
		assertTrue(item.contains("public function set price(price:Number):void {\n\t\t\tthis._price = price;"), item);
		assertTrue(item.contains("public function get price():Number {\n\t\t\treturn this._price;"), item);
		assertTrue(read(out, "shop/SpecialOrder.as").contains("public class SpecialOrder extends Order {"));
		assertTrue(read(out, "shop/Order.as").contains("public function addItem(item:Item):void {"));
		// The subpackage billing gives both the folder shop/billing and the dotted package name.
		assertTrue(read(out, "shop/billing/Customer.as").contains("package shop.billing"));
	}

	/** Version 0 is ActionScript 2: full class names, no package block, get/set methods, int as Number. */
	@Test
	void theVersionDecidesTheKeywordsAndDuplicatesAreReported() throws Exception {
		// options is the registry's live map, so a value put into it applies to every later run in
		// the same JVM.
		Map<String, String> options = LanguageRun.options("ActionScript");
		File out = new File(dir, "v0");
		options.put("version", "0");
		try {
			generate("examples/shop.vpp", out);
		} finally {
			// Version is set to 1 even when the run throws, so later runs produce ActionScript 3
			// output, as the v1 check below relies on.
			options.put("version", "1");
		}
		String item = read(out, "shop/Item.as");
		assertTrue(item.startsWith("class shop.Item {") && item.contains("public function setPrice(price:Number):void {"), item);
		assertTrue(read(out, "shop/SpecialOrder.as").contains("class shop.SpecialOrder extends shop.Order {"));
		// Under version 0 Customer's id is typed Number; the same model under version 1 gives int.
		assertTrue(read(out, "shop/billing/Customer.as").contains("public var _id:Number;"));
		generate("examples/shop.vpp", new File(dir, "v1"));
		assertTrue(read(new File(dir, "v1"), "shop/billing/Customer.as").contains("public var _id:int;"));

		String printed = generate("examples/duplicates.vpp", new File(dir, "dup"));
		// A duplicate attribute is reported on the printed output rather than ending the run.
		assertTrue(printed.contains("Class \"Product\" ignore duplicate attribute \"price\""), printed);
		assertTrue(!read(new File(dir, "dup"), "stock/Product.as").contains(":int"));
	}

	/** An association class holds a field for each navigable end only. */
	@Test
	void anAssociationClassFollowsEachEndsNavigability() throws Exception {
		File project = new File(dir, "line.vpp");
		// In this project the association class's from names the association and its to names the
		// class, the opposite order to the C++ test.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p1\" modelType=\"Package\" name=\"p\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Order\"/><Model id=\"c2\" modelType=\"Class\" name=\"Item\"/>"
				+ "<Model id=\"c3\" modelType=\"Class\" name=\"Line\"/></Model>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"order\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"item\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" name=\"line\" from=\"as1\" to=\"c3\"/>"
				+ "</Models></Project>");
		File out = new File(dir, "line");
		generate(project.getPath(), out);
		String line = read(out, "p/Line.as");
		// Only the navigable end item becomes a field of Line; order, marked not navigable, has
		// none.
		assertTrue(line.contains("public var _item:Item;") && !line.contains("_order"), line);
	}

	/** Both unnamed ends of a self-association get names of their own when unnamed attributes are generated. */
	@Test
	void theUnnamedEndsOfASelfAssociationGetTwoNames() throws Exception {
		// generateUnnamedEnds turns on unnamed attributes for the run and fails if a duplicate is
		// reported; the second end gets a trailing 2.
		String node = LanguageRun.generateUnnamedEnds("ActionScript", dir, "p/Node.as");
		assertTrue(node.contains("public var _unnamedNodeAttribute:Node;") && node.contains("public var _unnamedNodeAttribute2:Node;"), node);
	}
}
