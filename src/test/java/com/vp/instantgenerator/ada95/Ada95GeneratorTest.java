/*
 * Tests the Ada 95 generator in two ways. The first runs the command-line entry point on the shop
 * example and checks the .ads and .adb files it writes. The second writes a small project, drives
 * the code model factory through prepareConstruct, construct and postConstruct, calls perform on
 * each template object, and inspects the resulting Ada95Class objects. The helper collect feeds
 * the factory packages and classes, parents before children. The helper components flattens a
 * record list so that a whole component list can be compared in one assertion. The second test
 * runs the same model twice, first with default options and then with an options map, to show how
 * each option renames what the generator produces.
 */
package com.vp.instantgenerator.ada95;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.cmd.InstantGenerator;
import com.vp.instantgenerator.LanguageRun;
import com.vp.instantgenerator.ada95.code.Ada95Record;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import app.cli.CmdSupport;
import app.edition.Features;
import core.model.ModelElement;
import core.options.GeneratorOption;
import platform.model.ModelContainer;

class Ada95GeneratorTest {

	/**
	 * JUnit gives each test a fresh directory, so the project.vpp that perform writes and the out
	 * folders never collide between tests.
	 */
	@TempDir
	File dir;

	@Test
	void adaJobWritesPackageSpecificationsAndBodies() throws Exception {
		File out = new File(dir, "out");
		// The flag is static, so it is set only around the main call, and the finally block resets
		// it even when generation throws; otherwise it would stay on for later tests in the same
		// JVM.
		Features.codeGenerationEnabled = true;
		try {
			// The language is passed as two separate arguments, "Ada" and "95".
			InstantGenerator.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath(), "-lang", "Ada", "95" });
		} finally {
			Features.codeGenerationEnabled = false;
		}

		// File.list gives names in no fixed order, so they are sorted to match the expected array,
		// which is already in sorted order.
		String[] files = out.list();
		Arrays.sort(files);
		// Only shop.Order gets an .adb body file; every other package gets a specification only.
		assertArrayEquals(new String[] { "shop-billing-customer.ads", "shop-billing-invoice.ads", "shop-billing.ads", "shop-item.ads",
				"shop-order.adb", "shop-order.ads", "shop-specialorder.ads", "shop.ads" }, files);
		String order = Files.readString(new File(out, "shop-order.ads").toPath());
		// The fragments are joined with && in one assertion so that any mismatch prints the whole
		// file. The Item association becomes an access type to the class-wide Item_Type. The
		// public record holds the private part as its first component. total keeps its initial
		// value 0 in the private part.
		assertTrue(order.contains("with shop.Item; use shop.Item;\npackage shop.Order is")
				&& order.contains("type Item_Access is access all shop.Item.Item_Type'Class;")
				&& order.contains("type Order_Private is tagged private;")
				&& order.contains("type Order_Type is tagged record\n      Private_Order : Order_Private;\n      items : Item_Access;\n   end record;")
				&& order.contains("procedure addItem (This : Order_Type; item : shop.Item.Item_Type);")
				&& order.contains("private\n\n   type Order_Private is tagged record\n      total : double := 0;"), order);
		// The generated body of addItem holds only a null statement.
		assertTrue(Files.readString(new File(out, "shop-order.adb").toPath()).contains(
				"package body shop.Order is\n\n   procedure addItem (This : Order_Type; item : shop.Item.Item_Type) is\n   begin\n      null;\n   end addItem;"));
		assertTrue(Files.readString(new File(out, "shop-specialorder.ads").toPath())
				.contains("type SpecialOrder_Type is new shop.Order.Order_Type with record"));

		// GNAT, where it is installed, checks their syntax
		for (String file : files) {
			LanguageRun.accepted(new File(out, file), "gnatmake", "-gnats");
		}
	}

	/** The classes of the project, by name, after the factory is driven as the registry drives it. */
	Map<String, Ada95Class> perform(String models, Map<String, String> options) throws Exception {
		// The same path is rewritten on every call, so a second perform in one test replaces the
		// earlier model.
		File project = new File(dir, "project.vpp");
		Files.writeString(project.toPath(), "<Project><Models>" + models + "</Models></Project>");
		List<ModelElement> elements = new ArrayList<ModelElement>();
		collect(CmdSupport.openProject(project).getModelRoot(), elements);
		TemplateModelFactory factory = new Ada95CodeModelFactory(new GeneratorOption(options), new Ada95VariableResolver());
		// The empty property and argument maps are set before prepareConstruct. prepareConstruct
		// then sees every element before construct is called on any of them, which is the order
		// the assertions depend on.
		factory.setProperty(new HashMap());
		factory.setArguments(new HashMap());
		factory.prepareConstruct(elements.toArray(new ModelElement[0]));
		for (ModelElement element : elements) {
			factory.construct(element);
		}
		Map<String, Ada95Class> classes = new HashMap<String, Ada95Class>();
		// perform is called on every template object before it is stored, so records, accessing
		// types and imports are already computed when the test reads them.
		for (ITemplateObject object : factory.postConstruct(() -> false)) {
			object.perform();
			if (object instanceof Ada95Class) {
				// The map is keyed by simple name, so a later class with the same name in another
				// package replaces an earlier one.
				classes.put(object.getName(), (Ada95Class) object);
			}
		}
		return classes;
	}

	/**
	 * The recursion descends only through packages and classes, so nested classes are found, but
	 * anything below an element of another type is not.
	 */
	static void collect(ModelContainer container, List<ModelElement> elements) {
		for (Iterator it = container.childIterator(); it.hasNext();) {
			ModelElement element = (ModelElement) it.next();
			if ("Package".equals(element.getModelType()) || "Class".equals(element.getModelType())) {
				elements.add(element);
				collect(element, elements);
			}
		}
	}

	/**
	 * For example, a record pet_animal of type Animal_Access yields "pet_animal:Animal_Access".
	 * trim drops the trailing space, and an empty array yields "".
	 */
	static String components(Ada95Record[] records) {
		StringBuilder text = new StringBuilder();
		for (Ada95Record record : records) {
			text.append(record.getVariableName()).append(':').append(record.getVariableType()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void namingAndFormatOptions() throws Exception {
		// Keeper has an attribute whose name contains a space, an untyped private attribute named
		// "type", a function adopt with an untyped inout parameter, and a void operation rest.
		// Color is an enumeration whose Green has initial value 5.
		String models = "<Model id=\"p\" modelType=\"Package\" name=\"zoo\">"
				+ "<Model id=\"k\" modelType=\"Class\" name=\"Keeper\">"
				+ "<Model id=\"k1\" modelType=\"Attribute\" name=\"pet animal\"><Property name=\"type\" value=\"Animal\"/></Model>"
				+ "<Model id=\"k2\" modelType=\"Attribute\" name=\"type\"><Property name=\"visibility\" value=\"private\"/></Model>"
				+ "<Model id=\"k3\" modelType=\"Operation\" name=\"adopt\"><Property name=\"returnType\" value=\"Animal\"/>"
				+ "<Model id=\"k4\" modelType=\"Parameter\" name=\"count\"><Property name=\"direction\" value=\"inout\"/></Model></Model>"
				+ "<Model id=\"k5\" modelType=\"Operation\" name=\"rest\"><Property name=\"returnType\" value=\"void\"/></Model></Model>"
				+ "<Model id=\"a\" modelType=\"Class\" name=\"Animal\"/>"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Color\"><Stereotype name=\"enumeration\"/>"
				+ "<Model id=\"c1\" modelType=\"Attribute\" name=\"Red\"/><Model id=\"c2\" modelType=\"Attribute\" name=\"Green\">"
				+ "<Property name=\"initialValue\" value=\"5\"/></Model><Model id=\"c3\" modelType=\"Attribute\" name=\"Blue\"/></Model></Model>";

		// the defaults; names become Ada identifiers, a void operation is a procedure
		Map<String, Ada95Class> classes = perform(models, new HashMap<String, String>());
		Ada95Class keeper = classes.get("Keeper");
		assertEquals("zoo.Keeper", keeper.getPackageName());
		assertEquals("Keeper_Type", keeper.getInternalType().getName());
		// "pet animal" becomes pet_animal. Its type, the class Animal, is held through the access
		// type Animal_Access, placed after the component that holds the private part.
		assertEquals("Private_Keeper:Keeper_Private pet_animal:Animal_Access", components(keeper.getInternalType().getRecords()));
		// The private attribute goes into the private component type. Its name "type" comes out as
		// type_Value, and its missing type defaults to Integer.
		assertEquals("type_Value:Integer", components(keeper.getPrivateComponentType().getRecords()));
		assertEquals("Animal_Access", keeper.accessingTypeAt(0).getName());
		assertEquals("zoo.Animal.Animal_Type", keeper.accessingTypeAt(0).getReference());
		assertEquals("zoo.Animal", keeper.importAt(0).getWith());
		Ada95Operation adopt = (Ada95Operation) keeper.operationAt(0);
		assertTrue(adopt.isFunction());
		// The function returns Animal_Type itself, not the access type used for the attribute.
		assertEquals("Animal_Type", adopt.getReturn());
		// Parameter 0 is the added This parameter of the class's internal type. count is parameter
		// 1, and its missing type defaults to Integer.
		Ada95Parameter self = (Ada95Parameter) adopt.parameterAt(0);
		Ada95Parameter count = (Ada95Parameter) adopt.parameterAt(1);
		assertEquals("This Keeper_Type count Integer", self.getParameterName() + " " + self.getParameterType() + " "
				+ count.getParameterName() + " " + count.getParameterType());
		assertTrue(count.isInDirection() && !count.isOutDirection());
		assertFalse(((Ada95Operation) keeper.operationAt(1)).isFunction());
		assertTrue(keeper.isHasBody());
		Ada95Class color = classes.get("Color");
		assertTrue(color.isEnum() && color.isCustomEnumValues());
		// Red has no value and gets 1. Green takes its initial value 5. Blue continues from Green
		// and gets 6.
		assertEquals("1 5 6", ((Ada95Attribute) color.attributeAt(0)).getEnumValue() + " "
				+ ((Ada95Attribute) color.attributeAt(1)).getEnumValue() + " " + ((Ada95Attribute) color.attributeAt(2)).getEnumValue());

		// the options name them otherwise
		Map<String, String> options = new HashMap<String, String>();
		// Each value used below is traced against the expected names. internal-type gives
		// Keeper_Object, and private-component gives Keeper_Hidden. name and class-format both set
		// to "_Ref" give Animal_Ref. operation-format with parameter-prefix gives a_Self_Keeper.
		// attribute-prefix gives the_. The two default types give Float and Natural.
		options.put("internal-type", "_Object");
		options.put("private-component", "${name}_Hidden");
		options.put("name", "_Ref");
		options.put("class-format", "_Ref");
		options.put("operation-format", "Self_${name}");
		options.put("attribute-prefix", "the_");
		options.put("parameter-prefix", "a_");
		options.put("default-type", "Float");
		options.put("default-parameter-type", "Natural");
		keeper = perform(models, options).get("Keeper");
		assertEquals("Keeper_Object", keeper.getInternalType().getName());
		// The component that holds the private part keeps its name Private_Keeper; only its type
		// follows the private-component option.
		assertEquals("Private_Keeper:Keeper_Hidden the_pet_animal:Animal_Ref", components(keeper.getInternalType().getRecords()));
		assertEquals("the_type_Value:Float", components(keeper.getPrivateComponentType().getRecords()));
		adopt = (Ada95Operation) keeper.operationAt(0);
		assertEquals("Animal_Ref", adopt.getReturn());
		self = (Ada95Parameter) adopt.parameterAt(0);
		count = (Ada95Parameter) adopt.parameterAt(1);
		assertEquals("a_Self_Keeper Keeper_Object a_count Natural", self.getParameterName() + " " + self.getParameterType() + " "
				+ count.getParameterName() + " " + count.getParameterType());

		// without the object's parameter
		options.put("add-self-parameter", "false");
		// The options map still holds every earlier entry, so only the self parameter disappears,
		// leaving count as the single parameter.
		assertEquals(1, perform(models, options).get("Keeper").operationAt(0).parameterCount());
	}
}
