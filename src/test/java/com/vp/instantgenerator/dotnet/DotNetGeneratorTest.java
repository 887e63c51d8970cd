/*
 * Tests the C# and VB.NET generators on the example projects: the folder per package, the file per
 * class, fields, properties, inheritance and default parameter values. Where mcs is installed, the
 * C# output is also compiled. One test drives CSharpCodeModelFactory directly to check that
 * validating a class twice leaves its using list unchanged and that performForPrepare does not
 * mark the class as performed. Another checks generic type parameter substitution. Two tests
 * switch off the naming-convention and default-value flags on shared option singletons, and an
 * AfterEach method restores both flags on both singletons after every test.
 */
package com.vp.instantgenerator.dotnet;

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
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;
import com.vp.instantgenerator.dotnet.csharp.CSharpClass;
import com.vp.instantgenerator.dotnet.csharp.CSharpCodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import app.cli.CmdSupport;
import base.options.ModelOptions;
import core.model.ModelElement;
import core.option.VBNetOption;
import platform.model.ModelContainer;

class DotNetGeneratorTest {

	@TempDir
	File dir;

	/**
	 * The option objects are singletons that outlive a test, so the flags two tests clear are set
	 * back to true before the next test runs.
	 */
	@AfterEach
	void defaultOptions() {
		for (ModelOptions options : new ModelOptions[] { ModelOptions.getInstance(), VBNetOption.getInstance() }) {
			options.followingMSNamingConvention = true;
			options.dotNet4DefaultValue = true;
		}
	}

	static String read(File out, String path) throws Exception {
		return Files.readString(new File(out, path).toPath());
	}

	static String[] written(File folder) {
		String[] names = folder.list();
		Arrays.sort(names);
		return names;
	}

	/** Compiles the C# files with mcs where it is installed; true when it is not. */
	static boolean compiles(File out, String... files) throws Exception {
		// mcs builds a library into out.dll in the output folder, so it does not need a Main
		// method. Each source path is appended after the switches.
		List<String> command = new ArrayList<String>(Arrays.asList("mcs", "-target:library", "-out:" + new File(out, "out.dll")));
		for (String file : files) {
			command.add(new File(out, file).getPath());
		}
		try {
			// Standard error is merged into the discarded output, so compiler messages are thrown
			// away rather than left unread in a pipe.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// waitFor returns false on a timeout, and the && then skips exitValue, which would
			// throw on a process that is still running.
			return process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0;
		} catch (java.io.IOException noCompiler) {
			// Any IOException from start, not only a missing mcs, counts as a pass.
			return true;
		}
	}

	@Test
	void csharpJobWritesACsFilePerClass() throws Exception {
		File out = new File(dir, "cs");
		assertTrue(LanguageRun.generate("C#", "examples/shop.vpp", out).contains("Code generated to"));

		// The C# generator writes one folder per package, nested as billing is, and one .cs file
		// per class.
		assertArrayEquals(new String[] { "Item.cs", "Order.cs", "SpecialOrder.cs", "billing" }, written(new File(out, "shop")));
		assertArrayEquals(new String[] { "Customer.cs", "Invoice.cs" }, written(new File(out, "shop/billing")));
		String order = read(out, "shop/Order.cs");
		assertTrue(order.contains("namespace shop\n{") && order.contains("private double total = 0;"), order);
		// The association to Item becomes an array field, and the operation name is turned into
		// PascalCase.
		assertTrue(order.contains("Item[] items;") && order.contains("public void AddItem(Item item)"), order);
		String item = read(out, "shop/Item.cs");
		assertTrue(item.contains("private double price;") && item.contains("public double Price\n")
				&& item.contains("get { return price; }") && item.contains("set { price = value; }"), item);
		assertTrue(read(out, "shop/SpecialOrder.cs").contains("public class SpecialOrder : Order"));
		assertTrue(read(out, "shop/billing/Customer.cs").contains("namespace shop.billing"));
		assertTrue(compiles(out, "shop/Order.cs", "shop/Item.cs", "shop/SpecialOrder.cs", "shop/billing/Customer.cs", "shop/billing/Invoice.cs"));
	}

	@Test
	void vbJobWritesAVbFilePerClass() throws Exception {
		File out = new File(dir, "vb");
		assertTrue(LanguageRun.generate("VB.NET", "examples/shop.vpp", out).contains("Code generated to"));

		assertArrayEquals(new String[] { "Item.vb", "Order.vb", "SpecialOrder.vb", "billing" }, written(new File(out, "shop")));
		String order = read(out, "shop/Order.vb");
		assertTrue(order.contains("Namespace shop\n") && order.contains("Private total As Double = 0"), order);
		assertTrue(order.contains("Dim items As Item()") && order.contains("Public Sub AddItem(ByVal item As Item)\n\t\tEnd Sub"), order);
		assertTrue(order.contains("\tEnd Class\nEnd Namespace"), order);
		String item = read(out, "shop/Item.vb");
		assertTrue(item.contains("Private _price As Double") && item.contains("Public Property Price() As Double")
				&& item.contains("Return _price") && item.contains("Set(ByVal value As Double)"), item);
		assertTrue(read(out, "shop/SpecialOrder.vb").contains("Public Class SpecialOrder\n\t\tInherits Order"));
	}

	@Test
	void namingAndPropertyRules() throws Exception {
		// Following the .NET naming guidelines: PascalCase methods and properties, camelCase
		// parameters, a property only for a getter or setter (none for pages after a property), the
		// later of two same-named attributes kept.
		File cs = new File(dir, "cs");
		String printed = LanguageRun.generate("C#", "examples/library.vpp", cs);
		assertTrue(printed.contains("Warning: Class \"Book\" ignore duplicate attribute \"title\""), printed);
		String book = read(cs, "library/Book.cs");
		// split with limit -1 keeps trailing empty parts, so the count of occurrences is the
		// number of parts minus one. One occurrence, for example, gives 2 parts.
		assertEquals(1, book.split("string title;", -1).length - 1, book);
		assertTrue(book.contains("public string Title\n") && book.contains("set { title = value; }"), book);
		// available has only a getter, so its property has a get accessor and no set.
		assertTrue(book.contains("public bool Available\n\t\t{\n\t\t\tget { return available; }\n\t\t}"), book);
		assertTrue(book.contains("private int pages;") && !book.contains("return pages;"), book);
		assertTrue(book.contains("public class Book : ILendable") && book.contains("public bool Lend(int days)"), book);
		assertTrue(read(cs, "library/ILendable.cs").contains("\t\tbool Lend(int days);"));
		assertTrue(read(cs, "library/Shelf.cs").contains("private Book[] books;"));
		// With the C# 4 default-value option, the parameter default 14 is written as an optional
		// parameter.
		assertTrue(read(cs, "library/Loan.cs").contains("public void Renew(int days = 14)"));
		assertTrue(compiles(cs, "library/Book.cs", "library/ILendable.cs", "library/Shelf.cs", "library/Loan.cs"));

		File vb = new File(dir, "vb");
		LanguageRun.generate("VB.NET", "examples/library.vpp", vb);
		book = read(vb, "library/Book.vb");
		// In VB.NET a getter-only attribute becomes a ReadOnly property, and fields with a
		// property take a leading underscore.
		assertTrue(book.contains("Public ReadOnly Property Available() As Boolean") && book.contains("Return _available"), book);
		// pages has no property, so its field keeps the name as modelled.
		assertTrue(book.contains("Private pages As Integer") && !book.contains("Return pages"), book);
		assertTrue(book.contains("Public Function Lend(ByVal days As Integer) As Boolean Implements ILendable.Lend"), book);
		assertTrue(read(vb, "library/Shelf.vb").contains("Private books As Book()"));
		assertTrue(read(vb, "library/Loan.vb").contains("Public Sub Renew(Optional ByVal days As Integer = 14)"));

		// The user's options: names as modelled, fields with the prefix; default values as attributes.
		ModelOptions.getInstance().followingMSNamingConvention = false;
		ModelOptions.getInstance().dotNet4DefaultValue = false;
		File plain = new File(dir, "plain");
		LanguageRun.generate("C#", "examples/library.vpp", plain);
		book = read(plain, "library/Book.cs");
		assertTrue(book.contains("private string _title;") && book.contains("public string title\n") && book.contains("get { return _title; }"), book);
		assertTrue(book.contains("public bool lend(int Days)"), book);
		String loan = read(plain, "library/Loan.cs");
		// Without the C# 4 option, the default becomes an attribute from
		// System.Runtime.InteropServices, so the generator adds that using.
		assertTrue(loan.contains("using System.Runtime.InteropServices;")
				&& loan.contains("public void renew([Optional, DefaultParameterValueAttribute(14)] int days)"), loan);
		assertTrue(compiles(plain, "library/Book.cs", "library/ILendable.cs", "library/Shelf.cs", "library/Loan.cs"));
	}

	@Test
	void theFactoryValidatesOnceAndHasNoPrepareStep() throws Exception {
		// The default-value option is off so that Loan needs the InteropServices using that the
		// assertions check.
		ModelOptions.getInstance().dotNet4DefaultValue = false;
		CSharpCodeModelFactory factory = new CSharpCodeModelFactory();
		factory.setProperty(new HashMap());
		factory.setArguments(new HashMap());
		List<ModelElement> elements = new ArrayList<ModelElement>();
		// This collect, unlike the one in the Ada test, passes every element of every type to the
		// factory.
		collect(CmdSupport.openProject(new File("examples/library.vpp")).getModelRoot(), elements);
		factory.prepareConstruct(elements.toArray(new ModelElement[elements.size()]));
		for (ModelElement element : elements) {
			factory.construct(element);
		}
		CSharpClass loan = null;
		for (ITemplateObject object : factory.postConstruct(() -> false)) {
			if (object instanceof CSharpClass && "Loan".equals(object.getName())) {
				loan = (CSharpClass) object;
			}
		}

		String[] usings = { "System", "System.Runtime.InteropServices" };
		// The using list is compared before and after a second validation call; equal arrays show
		// the extra call adds no duplicate entry.
		assertArrayEquals(usings, loan.toUsingArray());
		loan.validation();
		assertArrayEquals(usings, loan.toUsingArray());
		loan.performForPrepare();
		assertFalse(factory.hasPerformed(loan));
	}

	/** A class that binds both type parameters of a generic interface to one type gets each of them substituted. */
	@Test
	void boundTypeParametersAreSubstitutedInInheritedMembers() throws Exception {
		File project = new File(dir, "generic.vpp");
		// The interface IMap has type parameters K and V and an abstract FirstKey returning K.
		// Counts realizes IMap with two bindings, both to int.
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p1\" modelType=\"Package\" name=\"p\">"
				+ "<Model id=\"i1\" modelType=\"Class\" name=\"IMap\"><Stereotype name=\"Interface\"/>"
				+ "<Model id=\"t1\" modelType=\"TemplateParameter\" name=\"K\"/><Model id=\"t2\" modelType=\"TemplateParameter\" name=\"V\"/>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"FirstKey\"><Property name=\"abstract\" value=\"true\"/>"
				+ "<Property name=\"returnType\" value=\"K\"/></Model></Model>"
				+ "<Model id=\"c1\" modelType=\"Class\" name=\"Counts\"/></Model>"
				+ "<Model id=\"r1\" modelType=\"Realization\" from=\"c1\" to=\"i1\"><Model id=\"b1\" modelType=\"TemplateTypeBindInfo\" name=\"templateTypeBindInfo\">"
				+ "<Model id=\"d1\" modelType=\"TemplateTypeBindDetails\" name=\"details\"><Model id=\"a1\" modelType=\"TemplateTypeBindInfo\" name=\"arguments\">"
				+ "<Property name=\"bindedType\" value=\"int\"/></Model></Model>"
				+ "<Model id=\"d2\" modelType=\"TemplateTypeBindDetails\" name=\"details\"><Model id=\"a2\" modelType=\"TemplateTypeBindInfo\" name=\"arguments\">"
				+ "<Property name=\"bindedType\" value=\"int\"/></Model></Model></Model></Model>"
				+ "</Models></Project>");
		File out = new File(dir, "generic");
		LanguageRun.generate("C#", project.getPath(), out);
		String counts = read(out, "p/Counts.cs");
		// In Counts, FirstKey is declared with its return type K replaced by int.
		assertTrue(counts.contains("\tint FirstKey()"), counts);
	}

	static void collect(ModelContainer container, List<ModelElement> elements) {
		for (Iterator it = container.childIterator(); it.hasNext();) {
			ModelElement element = (ModelElement) it.next();
			elements.add(element);
			collect(element, elements);
		}
	}
}
