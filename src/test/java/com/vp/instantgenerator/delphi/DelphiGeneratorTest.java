/*
 * Tests the Delphi generator. Through LanguageRun.generate it writes one .pas unit per package.
 * The unit text is checked for forward declarations, ancestors, accessors, constructors and
 * package separation. A second test switches the os.name property to show that two packages whose
 * names differ only in case get distinct unit files on a case-insensitive platform. A third test
 * writes its own project to check reserved words, the ancestor list and association class members.
 */
package com.vp.instantgenerator.delphi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class DelphiGeneratorTest {

	@TempDir
	File dir;

	/**
	 * The names are sorted so that tests can compare them with a fixed array whatever order the
	 * directory listing uses.
	 */
	static String[] generate(String project, File out) throws Exception {
		LanguageRun.generate("Delphi", project, out);
		String[] names = out.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	void delphiJobWritesAUnitPerPackage() throws Exception {
		File out = new File(dir, "out");
		// Units are named after the dotted package path, so the nested billing package gets
		// shop.billing.pas.
		assertArrayEquals(new String[] { "shop.billing.pas", "shop.pas" }, generate("examples/shop.vpp", out));

		String shop = Files.readString(new File(out, "shop.pas").toPath());
		// Each class is declared forward with "= Class;" before any full declaration, so classes
		// can refer to each other in any order.
		assertTrue(shop.startsWith("unit shop;\n\ninterface\n\ntype\n  Order = Class;\n  Item = Class;\n  SpecialOrder = Class;"), shop);
		assertTrue(shop.contains("  SpecialOrder = Class(shop.Order)\n  end;") && shop.contains("Public Function getPrice:Double;"), shop);
		// The setter assigns the F-prefixed field from the A-prefixed parameter.
		assertTrue(shop.contains("Procedure Item.setPrice(Aprice:Double);\nbegin\n  Fprice := Aprice;\nend;"), shop);
		// The constructor calls the inherited Create before it sets total to its initial value 0.
		assertTrue(shop.contains("Constructor Order.Create;\nbegin\n  Inherited Create;\n  Ftotal := 0;\nend;") && shop.endsWith("end.\n"), shop);
		String billing = Files.readString(new File(out, "shop.billing.pas").toPath());
		// Classes without a generalization descend from TObject, and the billing unit never names
		// shop's Order.
		assertTrue(billing.contains("Customer = Class(TObject)") && billing.contains("Invoice = Class(TObject)") && !billing.contains("Order"), billing);
		// Only shop.pas is compiled, with fpc in Delphi mode.
		LanguageRun.accepted(new File(out, "shop.pas"), "fpc", "-Mdelphi");
	}

	/** Packages whose names differ in case only get units of their own names where file names keep their case. */
	@Test
	void unitNamesClashOnlyWhereTheFileSystemIgnoresCase() throws Exception {
		File project = new File(dir, "case.vpp");
		Files.writeString(project.toPath(), "<Project><Models>"
				+ "<Model id=\"p1\" modelType=\"Package\" name=\"Shop\"><Model id=\"c1\" modelType=\"Class\" name=\"A\"/></Model>"
				+ "<Model id=\"p2\" modelType=\"Package\" name=\"shop\"><Model id=\"c2\" modelType=\"Class\" name=\"B\"/></Model>"
				+ "</Models></Project>");
		// os.name is a JVM-wide property, so its value is saved and restored in the finally block
		// for later tests.
		String os = System.getProperty("os.name");
		try {
			System.setProperty("os.name", "Linux");
			assertArrayEquals(new String[] { "Shop.pas", "shop.pas" }, generate(project.getPath(), new File(dir, "linux")));
			System.setProperty("os.name", "Windows 10");
			// On Windows both clashing units get a numbered suffix, in model order, and not only
			// the second one.
			assertArrayEquals(new String[] { "Shop__1.pas", "shop__2.pas" }, generate(project.getPath(), new File(dir, "windows")));
		} finally {
			System.setProperty("os.name", os);
		}
	}

	/**
	 * Delphi ignores case, so "Begin" is a reserved word; a class has one class ancestor; an
	 * association class holds a member for each navigable end only.
	 */
	@Test
	void unitsKeepToDelphisRules() throws Exception {
		File project = new File(dir, "rules.vpp");
		// Item extends Base and realizes the interface Priced and has an operation named Begin.
		// Base and Item are associated, and only the item end is navigable. The association class
		// line ties that association to Line.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p1\" modelType=\"Package\" name=\"p\">"
				+ "<Model id=\"i1\" modelType=\"Class\" name=\"Priced\"><Stereotype name=\"Interface\"/></Model>"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Base\"/>"
				+ "<Model id=\"c2\" modelType=\"Class\" name=\"Item\"><Model id=\"o1\" modelType=\"Operation\" name=\"Begin\"/></Model>"
				+ "<Model id=\"c3\" modelType=\"Class\" name=\"Line\"/></Model>"
				+ "<Model id=\"g1\" modelType=\"Generalization\" from=\"c2\" to=\"c1\"/>"
				+ "<Model id=\"r1\" modelType=\"Realization\" from=\"c2\" to=\"i1\"/>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"base\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"item\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" name=\"line\" from=\"as1\" to=\"c3\"/>"
				+ "</Models></Project>");
		File out = new File(dir, "rules");
		generate(project.getPath(), out);
		String unit = Files.readString(new File(out, "p.pas").toPath());
		// The generalization is listed first and the realization after it. The operation Begin
		// does not appear as "Procedure Begin;".
		assertTrue(unit.contains("  Item = Class(p.Base, p.Priced)\n") && !unit.contains("Procedure Begin;"), unit);
		// Line gets a field only for the navigable item end, and none for base.
		assertTrue(unit.contains("  Line = Class(TObject)\n    Public Fitem:p.Item;\n  end;"), unit);
	}
}
