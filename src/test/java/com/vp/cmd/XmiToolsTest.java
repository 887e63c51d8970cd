/*
 * Turns both XMI flags on around each test, since the export and import tools run in this JVM and
 * read them. Export tests read the written XMI text, and the import test reads a file that
 * ExportXMI wrote first, so it depends on export working. ExportXMLTest.run calls the tool and
 * returns a number that the tests compare with exit codes 0 to 4. Those tests cover a -type and
 * encoding, an unsupported type, the usage message, a missing project, a bad output path and the
 * edition check. The import tests check that a model with nothing in it saves no project, and
 * check the usage and edition messages.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.edition.Features;
import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;

class XmiToolsTest {

	@TempDir
	File dir;

	@BeforeEach
	void licensed() {
		// xmiExport governs ExportXMI and xmiSupported governs ImportXMI, as the later tests show
		// by turning each one off.
		Features.xmiExport = true;
		Features.xmiSupported = true;
	}

	@AfterEach
	void unlicensed() {
		Features.xmiExport = false;
		Features.xmiSupported = false;
	}

	@Test
	void exportsTheModelAsXmi() throws Exception {
		File xmi = new File(dir, "shop.xmi");
		ExportXMI.main(new String[] { "-project", "examples/shop.vpp", "-out", xmi.getPath() });

		String xml = Files.readString(xmi.toPath());
		assertTrue(xml.contains("<xmi:XMI") && xml.contains("http://schema.omg.org/spec/UML/2.1"));
		// The matched text fixes the generated ids (c1, g1, as1, e1, e2) and the order of the
		// attributes, so a change to either breaks these checks.
		assertTrue(xml.contains("name=\"Order\" visibility=\"public\" xmi:id=\"c1\" xmi:type=\"uml:Class\""));
		// The generalization's general is Order's id c1.
		assertTrue(xml.contains("<generalization general=\"c1\" xmi:id=\"g1\""));
		// Both ends belong to the association, but only e2 is listed as navigable.
		assertTrue(xml.contains("memberEnd=\"e1 e2\" navigableOwnedEnd=\"e2\" xmi:id=\"as1\" xmi:type=\"uml:Association\""));
	}

	@Test
	void importXmiGivesBackTheClasses() throws Exception {
		File xmi = new File(dir, "shop.xmi");
		ExportXMI.main(new String[] { "-project", "examples/shop.vpp", "-out", xmi.getPath() });
		File target = new File(dir, "new.vpp");

		// The target does not exist yet; the import creates and saves it.
		ImportXMI.main(new String[] { "-project", target.getPath(), "-file", xmi.getPath() });

		Project2 project = CmdSupport.openProject(target);
		ModelElement shop = project.getModelRoot().getChildByName("Package", "shop");
		ModelElement order = shop.getChildByName("Class", "Order");
		assertNotNull(shop.getChildByName("Class", "Item"));
		assertEquals("double", order.getChildByName("Attribute", "total").getModelPropertyAsString("type"));
		assertEquals("Item", order.getChildByName("Operation", "addItem").getChildByName("Parameter", "item").getModelPropertyAsString("type"));
		// Relationships are found among the model root's children, not inside the package; only
		// the first of each kind is checked.
		MetaModelElement generalization = (MetaModelElement) project.getModelRoot().childIterator("Generalization").next();
		// From points at the subclass SpecialOrder and To at its parent Order.
		assertSame(order, generalization.getToModelElement());
		assertSame(shop.getChildByName("Class", "SpecialOrder"), generalization.getFromModelElement());
		MetaModelElement association = (MetaModelElement) project.getModelRoot().childIterator("Association").next();
		assertEquals("*", association.getChildByName("AssociationEnd", "items").getModelPropertyAsString("multiplicity"));
		assertEquals("composite", association.getChildByName("AssociationEnd", "order").getModelPropertyAsString("aggregation"));
	}

	@Test
	void exportTypesEncodingsAndErrorPaths() throws Exception {
		File xmi = new File(dir, "shop.xmi");
		// -type 2.1UML2 writes the Eclipse UML2 namespace, and the bytes are decoded with the same
		// charset that -encoding named.
		assertEquals(0, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", "examples/shop.vpp", "-out", xmi.getPath(), "-type", "2.1UML2", "-encoding", "ISO-8859-1"));
		String xml = new String(Files.readAllBytes(xmi.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(xml.contains("encoding=\"ISO-8859-1\"") && xml.contains("<uml:Model xmlns:uml=\"http://www.eclipse.org/uml2/2.1.0/UML\""));

		// Another -type reaches the exporter, which refuses it: the empty file stays, the exit code is 0.
		File other = new File(dir, "other.xmi");
		assertEquals(0, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", "examples/shop.vpp", "-out", other.getPath(), "-type", "1.2"));
		assertEquals(0, other.length());

		String[] usage = { "-project", "examples/shop.vpp" };
		// Missing -out gives code 1 and the usage text on standard output.
		assertTrue(ToolProcess.printed(() -> assertEquals(1, ExportXMLTest.run(ExportXMI.class, "exportXmi", usage))).startsWith("Usage: ExportXMI"));
		// A project that does not exist gives 3.
		assertEquals(3, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", new File(dir, "none.vpp").getPath(), "-out", xmi.getPath()));
		// An output that is a folder, or a file in a folder that does not exist, gives 4.
		assertEquals(4, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", "examples/shop.vpp", "-out", dir.getPath()));
		assertEquals(4, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", "examples/shop.vpp", "-out", new File(dir, "no/x.xmi").getPath()));
		// Turned off in the middle of the test; unlicensed turns it back off after each test in
		// any case.
		Features.xmiExport = false;
		assertTrue(ToolProcess.printed(() -> assertEquals(2, ExportXMLTest.run(ExportXMI.class, "exportXmi", "-project", "examples/shop.vpp", "-out", xmi.getPath())))
				.contains("Feature not supported by current edition"));
	}

	@Test
	void importSavesOnlyWhatItImportedAndChecksTheEdition() throws Exception {
		File empty = new File(dir, "empty.xmi");
		// Valid XMI whose model has no elements.
		Files.writeString(empty.toPath(), "<xmi:XMI xmi:version=\"2.1\" xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\" xmlns:uml=\"http://schema.omg.org/spec/UML/2.1\"><uml:Model xmi:id=\"m\" name=\"m\"/></xmi:XMI>");
		File target = new File(dir, "new.vpp");
		ImportXMI.main(new String[] { "-project", target.getPath(), "-file", empty.getPath() });
		// Nothing was imported, so no project file is saved.
		assertFalse(target.exists());

		// A missing -file prints the usage text.
		assertTrue(ToolProcess.printed(() -> ImportXMI.main(new String[] { "-project", target.getPath() })).startsWith("Usage: ImportXMI"));
		// With only xmiSupported off, the import prints the edition message.
		Features.xmiSupported = false;
		assertTrue(ToolProcess.printed(() -> ImportXMI.main(new String[] { "-project", target.getPath(), "-file", empty.getPath() }))
				.contains("Feature not supported by current edition"));
	}
}
