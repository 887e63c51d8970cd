/*
 * Builds by hand the view-model objects a REST template receives, a POJO class with two attributes
 * and a resource with parameters, and assembles text from their getters. The POJO text is compiled
 * with the JDK compiler from javax.tools. The resource's header example, parameter example,
 * response objects and statuses are then read back.
 */
package com.vp.instantgenerator.rest.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.rest.doc.RestClass;
import com.vp.instantgenerator.rest.doc.RestParameter;
import com.vp.instantgenerator.rest.doc.RestResource;

class RestViewModelsTest {

	@TempDir
	File dir;

	/** README's example: a POJO of two attributes and a resource, as a template receives them. */
	@Test
	void pojoAndResourceAsTheReadmeExampleUsesThem() throws Exception {
		// The arguments are the package, the name, the description, null for a base class, and one
		// interface to implement.
		RestJavaPojoClass pet = new RestJavaPojoClass("shop.api", "Pet", "A pet of the store.", null, new String[] { "java.io.Serializable" });
		pet.getAttributes().add(new RestJavaPojoAttribute("long", "id", "The pet's id."));
		pet.getAttributes().add(new RestJavaPojoAttribute("String", "name", null));
		// The header expected below shows how the pieces join: getPackage gives "package
		// shop.api;", getGeneralization gives nothing for the null base, and getRealization gives
		// "implements java.io.Serializable " with a trailing space before "{".
		StringBuilder pojo = new StringBuilder(pet.getPackage() + pet.getDescription("") + "public class " + pet.getName() + " "
				+ pet.getGeneralization() + pet.getRealization() + "{\n");
		// All field declarations come first, then each attribute's getter and setter, separated by
		// newlines.
		for (RestJavaPojoAttribute attribute : pet.getAttributes()) {
			pojo.append(attribute.getField("\t"));
		}
		for (RestJavaPojoAttribute attribute : pet.getAttributes()) {
			pojo.append("\n").append(attribute.getGetter("\t")).append("\n").append(attribute.getSetter("\t"));
		}
		pojo.append("}\n");

		String text = pojo.toString();
		assertTrue(text.startsWith("package shop.api;") && text.contains("public class Pet implements java.io.Serializable {"), text);
		// A description becomes a Javadoc block at the given indent, while the null description of
		// name yields the field line alone.
		assertTrue(text.contains("\t/**\n\t * The pet's id.\n\t */\n\tprivate long id;\n\tprivate String name;\n"), text);
		assertTrue(text.contains("\tpublic String getName() {\n\t\treturn name;\n\t}\n") && text.contains("\t\tthis.id = id;\n"), text);
		File source = new File(dir, "shop/api/Pet.java");
		// The source path mirrors the package, so the compiler finds shop/api/Pet.java where
		// package shop.api expects it.
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), text);
		// run returns 0 only when compilation succeeds; the null streams mean the compiler uses
		// the standard input, output and error.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));

		RestResource find = new RestResource("Find pets", "Finds pets by name.", "/pets", "Get", null, "The pets found.", null);
		// Only parameters whose third argument is true feature in the parameter example, so "id"
		// is left out and the result is "?name=Rex".
		find.getParameters().add(new RestParameter("name", "Rex", true));
		find.getParameters().add(new RestParameter("id", "7", false));
		find.setRequestHeader("Accept: application/json");
		find.setResponseObjects(Collections.singletonMap(null, new RestClass[] { new RestClass("Pet") }));
		// The header is wrapped in single quotes after -H, and a space follows it.
		assertEquals("-H 'Accept: application/json' ", find.getHeaderExample());
		assertEquals("?name=Rex", find.getParameterExample());
		assertEquals("Pet", find.getResponseObjects()[0].getName());
		// No statuses were set, so the list is empty rather than null.
		assertTrue(find.getStatuses().isEmpty());
	}
}
