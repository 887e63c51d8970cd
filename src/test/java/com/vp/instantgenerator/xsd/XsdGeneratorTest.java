/*
 * Runs the XSD generator through LanguageRun.generate on example projects, or on a project file
 * written during the test, into a JUnit temporary folder. Each test checks the sorted names of the
 * files written, substrings of the generated schemas and the printed log. It then loads each
 * schema with the JDK's W3C XML Schema factory, so a file that is not a valid schema fails the
 * test. One test also validates an example instance document against the generated catalog schema,
 * once as given and twice after breaking a facet.
 */
package com.vp.instantgenerator.xsd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

import com.vp.instantgenerator.LanguageRun;


class XsdGeneratorTest {

	/**
	 * JUnit gives each test a new empty folder, so file lists from one test never include another
	 * test's output.
	 */
	@TempDir
	File dir;

	/** What the last generate printed. */
	String printed;

	/** Generates the project's XSD into out; the files written, sorted. */
	String[] generate(String project, File out) throws Exception {
		// The returned text is kept so tests can look for warnings in it after the files are
		// checked.
		printed = LanguageRun.generate("XSD", project, out);
		// list returns null if nothing created the out folder, and the sort then throws a
		// NullPointerException.
		String[] names = out.list();
		Arrays.sort(names);
		return names;
	}

	/**
	 * newSchema throws SAXException when the file is not a valid XML Schema, so calling it is
	 * itself the check.
	 */
	static Schema schema(File file) throws SAXException {
		return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(file);
	}

	@Test
	void xsdJobWritesASchemaAPackage() throws Exception {
		File out = new File(dir, "out");
		// Sorted order puts "shop.billing.xsd" before "shop.xsd" because at index 5 'b' comes
		// before 'x'.
		assertArrayEquals(new String[] { "shop.billing.xsd", "shop.xsd" }, generate("examples/shop.vpp", out));

		String shop = Files.readString(new File(out, "shop.xsd").toPath());
		assertTrue(shop.contains("targetNamespace=\"http://www.example.org/shop\"") && shop.contains("<xs:complexType name=\"Order\">"), shop);
		// A many-valued reference to Item comes out as an element with minOccurs 0 and maxOccurs
		// unbounded.
		assertTrue(shop.contains("<xs:element name=\"total\" type=\"xs:double\"") && shop.contains("type=\"shop:Item\" minOccurs=\"0\" maxOccurs=\"unbounded\""), shop);
		// A subclass of Order is written as a complex type that extends shop:Order.
		assertTrue(shop.contains("<xs:extension base=\"shop:Order\">"), shop);
		// A schema has no operations: each is left out with a warning.
		assertTrue(printed.contains("Warning: Class \"Order\" not supported operation \"addItem\"") && !shop.contains("addItem"), printed);
		schema(new File(out, "shop.xsd"));
		// The second file is loaded on its own as well, so a broken package schema fails the test
		// even if shop.xsd is valid.
		schema(new File(out, "shop.billing.xsd"));
	}

	@Test
	void namespacesAndStereotypes() throws Exception {
		File out = new File(dir, "out");
		// The package in the XML Schema namespace writes no file; its classes are the xs: types.
		assertArrayEquals(new String[] { "catalog.xsd", "common.xsd" }, generate("examples/schema.vpp", out));

		String catalog = Files.readString(new File(out, "catalog.xsd").toPath());
		// The namespace prefix is cat, as set in the model, and is not taken from the package
		// name.
		assertTrue(catalog.contains("xmlns:cat=\"http://example.org/catalog\"") && catalog.contains("targetNamespace=\"http://example.org/catalog\""), catalog);
		assertTrue(catalog.contains("xmlns:common=\"http://www.example.org/common\"")
				&& catalog.contains("<xs:import namespace=\"http://www.example.org/common\" schemaLocation=\"common.xsd\"/>"), catalog);
		assertTrue(catalog.contains("<xs:element name=\"Product\">") && catalog.contains("type=\"common:Address\"")
				&& catalog.contains("type=\"xs:decimal\""), catalog);
		assertTrue(catalog.contains("<xs:attribute name=\"code\" type=\"cat:ProductCode\" use=\"optional\"/>"), catalog);
		assertTrue(catalog.contains("<xs:group ref=\"cat:Notes\" minOccurs=\"0\" maxOccurs=\"1\"/>") && catalog.contains("<xs:attributeGroup ref=\"cat:Audit\"/>"), catalog);
		assertTrue(catalog.contains("<xs:enumeration value=\"M\"/>") && catalog.contains("<xs:pattern value=\"[A-Z]{3}[0-9]{2}\"/>"), catalog);
		assertTrue(Files.readString(new File(out, "common.xsd").toPath()).contains("<xs:choice>"));

		// Loading catalog.xsd also reads common.xsd through its import, so both must be valid.
		Schema schema = schema(new File(out, "catalog.xsd"));
		String product = Files.readString(new File("examples/product.xml").toPath());
		schema.newValidator().validate(new StreamSource(new StringReader(product)));
		// Replacing the value M with XL breaks the enumeration, so validation must throw.
		assertThrows(SAXException.class, () -> schema.newValidator().validate(new StreamSource(new StringReader(product.replace(">M<", ">XL<")))));
		// "ABC12" matches [A-Z]{3}[0-9]{2} (three capitals, two digits), but "abc" does not, so
		// this edit must also fail validation.
		assertThrows(SAXException.class, () -> schema.newValidator().validate(new StreamSource(new StringReader(product.replace("ABC12", "abc")))));
	}

	@Test
	void ampersandInDocumentationAndAssociationClassEnds() throws Exception {
		// Enrollment is the class of the association from Student (its end not navigable) to Course.
		File project = new File(dir, "school.vpp");
		// The documentation is stored escaped as R&amp;D, and it must stay escaped in the output,
		// or the schema load on the next lines fails.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p1\" modelType=\"Package\" name=\"school\">"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Student\"><Property name=\"documentation\" value=\"R&amp;D\"/></Model>"
				+ "<Model id=\"c2\" modelType=\"Class\" name=\"Course\"/><Model id=\"c3\" modelType=\"Class\" name=\"Enrollment\"/></Model>"
				+ "<Model id=\"as1\" modelType=\"Association\" from=\"c1\" to=\"c2\">"
				+ "<Model id=\"e1\" modelType=\"AssociationEnd\" name=\"student\"><Property name=\"navigable\" value=\"false\"/></Model>"
				+ "<Model id=\"e2\" modelType=\"AssociationEnd\" name=\"course\"><Property name=\"navigable\" value=\"true\"/></Model></Model>"
				+ "<Model id=\"ac1\" modelType=\"AssociationClass\" name=\"enrollment\" from=\"as1\" to=\"c3\"/></Models></Project>");
		File out = new File(dir, "out");
		generate(project.getPath(), out);

		String school = Files.readString(new File(out, "school.xsd").toPath());
		assertTrue(school.contains("R&amp;D"), school);
		schema(new File(out, "school.xsd"));
		// Only the navigable end, course, becomes an element; the non-navigable student end
		// produces no element at all.
		assertTrue(school.contains("<xs:element name=\"course\" type=\"school:Course\"") && !school.contains("name=\"student\""), school);
	}

	/** Both unnamed ends of a self-association get names of their own when unnamed attributes are generated. */
	@Test
	void theUnnamedEndsOfASelfAssociationGetTwoNames() throws Exception {
		String node = LanguageRun.generateUnnamedEnds("XSD", dir, "p.xsd");
		assertTrue(node.contains("<xs:element name=\"unnamedNodeAttribute\"") && node.contains("<xs:element name=\"unnamedNodeAttribute2\""), node);
	}
}
