package com.vp.instantgenerator.java;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.generator.GeneratorRegistry;

class JavaGeneratorTest {

	@TempDir
	File dir;

	@Test
	void performAddsAccessorsAndReportsDuplicateNames() throws Exception {
		File project = new File(dir, "bank.vpp");
		Files.writeString(project.toPath(), "<Project><Models><Model id=\"p\" modelType=\"Package\" name=\"bank\">"
				+ "<Model id=\"c\" modelType=\"Class\" name=\"Account\"><Property name=\"visibility\" value=\"public\"/>"
				+ "<Model id=\"a1\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"long\"/>"
				+ "<Property name=\"hasGetter\" value=\"true\"/><Property name=\"hasSetter\" value=\"true\"/></Model>"
				+ "<Model id=\"a2\" modelType=\"Attribute\" name=\"balance\"><Property name=\"type\" value=\"int\"/></Model>"
				+ "<Model id=\"a3\" modelType=\"Attribute\" name=\"owners\"><Property name=\"type\" value=\"String\"/>"
				+ "<Property name=\"multiplicity\" value=\"0..n\"/></Model>"
				+ "</Model></Model></Models></Project>");
		File out = new File(dir, "out");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			GeneratorRegistry.getInstance().generate(new String[] { "-project", project.getPath(), "-out", out.getPath() });
		} finally {
			System.setOut(stdout);
		}

		String account = Files.readString(new File(out, "bank/Account.java").toPath());
		assertTrue(account.contains("public long getBalance()") && account.contains("public void setBalance(long balance)"), account);
		assertTrue(!account.contains("int balance"), account);
		assertTrue(account.contains("java.util.ArrayList<String> owners;"), account);
		assertTrue(printed.toString().contains("Error: Class \"Account\" ignore duplicate attribute \"balance\""), printed.toString());
	}
}
