package com.vp.instantgenerator.idl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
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

		String[] names = out.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "Customer.idl", "Invoice.idl", "Item.idl", "Order.idl", "SpecialOrder.idl", "seq1_Item.idl" }, names);
		String item = Files.readString(new File(out, "Item.idl").toPath());
		assertTrue(item.startsWith("#ifndef __Item_idl__\n#define __Item_idl__\n\nmodule shop {\n\tvaluetype Item {\n"), item);
		assertTrue(item.contains("\t\tattribute double price;\n\t\tvoid setPrice(in double price); // sets price\n"
				+ "\t\tdouble getPrice(); // gets price\n\t};\n};\n\n#endif"), item);
		String order = Files.readString(new File(out, "Order.idl").toPath());
		assertTrue(order.contains("#include \"Item.idl\"") && order.contains("void addItem(in shop::Item item);"), order);
		assertTrue(order.contains("#include \"seq1_Item.idl\"") && order.contains("attribute ::org::omg::boxedRMI::shop::seq1_Item items;"), order);
		String sequence = Files.readString(new File(out, "seq1_Item.idl").toPath());
		assertTrue(sequence.startsWith("#include \"Item.idl\"\nmodule org {\n\tmodule omg {\n\t\tmodule boxedRMI {\n\t\t\tmodule shop {\n")
				&& sequence.contains("\t\t\t\tvaluetype seq1_Item sequence<::shop::Item>;\n"), sequence);
		assertTrue(Files.readString(new File(out, "SpecialOrder.idl").toPath()).contains("valuetype SpecialOrder : shop::Order {"));
		assertTrue(Files.readString(new File(out, "Customer.idl").toPath()).contains("\tmodule billing {\n\t\tvaluetype Customer {"));
	}
}
