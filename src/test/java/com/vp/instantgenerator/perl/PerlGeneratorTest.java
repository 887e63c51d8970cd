package com.vp.instantgenerator.perl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.instantgenerator.LanguageRun;

class PerlGeneratorTest {

	@TempDir
	File dir;

	@Test
	void perlJobWritesAFilePerClass() throws Exception {
		File out = new File(dir, "out");
		LanguageRun.generate("Perl", "examples/shop.vpp", out);

		String[] files = out.list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "Customer.pl", "Invoice.pl", "Item.pl", "Order.pl", "SpecialOrder.pl" }, files);
		String order = Files.readString(new File(out, "Order.pl").toPath());
		assertTrue(order.contains("package shop::Order;") && order.contains("total => 0,") && order.contains("sub addItem {"), order);
		String item = Files.readString(new File(out, "Item.pl").toPath());
		assertTrue(item.contains("sub getPrice {") && item.contains("return $self->{price};") && item.contains("$self->{price} = $_[1];"), item);
		assertTrue(Files.readString(new File(out, "SpecialOrder.pl").toPath()).contains("our @ISA = qw(shop::Order);"));
		for (String file : files) {
			LanguageRun.accepted(new File(out, file), "perl", "-c");
		}
	}

	@Test
	void anOperationOfTheAccessorsNameTakesItsBodyAndReservedWordsAreRenamed() throws Exception {
		File project = new File(dir, "bank.vpp");
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\">"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"int\"/>"
				+ "<Property name=\"hasGetter\" value=\"true\"/><Property name=\"hasSetter\" value=\"true\"/></Model>"
				+ "<Model id=\"o1\" modelType=\"Operation\" name=\"setBalance\">"
				+ "<Model id=\"pa1\" modelType=\"Parameter\" name=\"value\"><Property name=\"type\" value=\"int\"/></Model></Model>"
				+ "<Model id=\"a2\" modelType=\"Attribute\" name=\"package\"/>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		String printed = LanguageRun.generate("Perl", project.getPath(), out);

		String account = Files.readString(new File(out, "Account.pl").toPath());
		// the class's own setBalance is the setter (its body sets), no second one is added
		assertTrue(account.contains("my ($self, $value) = @_;\n\t$self->{balance} = $_[1];"), account);
		assertEquals(1, account.split("sub setBalance").length - 1, account);
		assertTrue(account.contains("return $self->{balance};"), account);
		assertTrue(printed.contains("Error: Cannot use reserved word \"package\" for name.") && !account.contains("\tpackage =>"), printed + account);
		LanguageRun.accepted(new File(out, "Account.pl"), "perl", "-c");
	}
}
