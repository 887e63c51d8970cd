/*
 * Packs the Recorder class into a plug-in jar in a temporary folder before each test, points the
 * plug-in folder property at that folder and turns the plug-in feature on, then calls Plugin.main
 * in this JVM with the example project and the plug-in id. Recorder keeps what the runner hands it
 * in static fields, which the tests read back once main has returned. install clears those fields
 * first, so null afterwards means the plug-in never ran. uninstall clears the property and the
 * flag, so later tests see the feature off.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.vpuml.plugin.packer.PackerEngine;
import com.vp.vpuml.plugin.packer.PluginPackerModel;

import app.edition.Features;
import app.openapi.ProjectOpenApi;
import app.plugin.PluginRunner;
import app.project.Project2;
import core.model.ModelElement;

class PluginTest {

	@TempDir
	File dir;

	/** The plug-in of the test: keeps what it was given. */
	public static class Recorder implements PluginRunner.CommandLinePlugin {
		/**
		 * Static, because the runner creates the Recorder instance itself and the test has no
		 * handle on it. The fields also outlive each test, which is why install resets args.
		 */
		static String[] args;
		static String orderName;

		public void run(Project2 project, ProjectOpenApi projectOpenApi, String[] args) {
			Recorder.args = args;
			ModelElement order = project.getModelRoot().getChildByName("Package", "shop").getChildByName("Class", "Order");
			// The test expects "shop::Order" here, so passing true gives the name qualified by its
			// package.
			orderName = projectOpenApi.getModelElementName(order, true);
		}
	}

	@BeforeEach
	void install() {
		PluginPackerModel model = new PluginPackerModel();
		model.setPluginID("test.recorder");
		model.setClassName(Recorder.class.getName());
		model.setIconFilePath("icon.png");
		model.setIncludedFiles(new File[0]);
		model.setPackFile(new File(dir, "recorder.jar"));
		// Everything after this line depends on recorder.jar existing in dir.
		assertTrue(PackerEngine.packPlugin(model));
		// The runner looks for plug-ins in this folder, so it must name the temporary folder that
		// holds recorder.jar.
		System.setProperty(PluginRunner.FOLDER_PROPERTY, dir.getPath());
		Features.pluginEnabled = true;
		Recorder.args = null;
	}

	@AfterEach
	void uninstall() {
		System.clearProperty(PluginRunner.FOLDER_PROPERTY);
		Features.pluginEnabled = false;
	}

	private static String[] run(String... pluginArgs) {
		// -pluginargs comes last, so every string given to run follows it. For example, run("x",
		// "'y", "z'") builds an array of 5 + 3 = 8 strings.
		String[] args = new String[] { "-project", "examples/shop.vpp", "-pluginid", "test.recorder", "-pluginargs" };
		String[] all = new String[args.length + pluginArgs.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(pluginArgs, 0, all, args.length, pluginArgs.length);
		Plugin.main(all);
		return Recorder.args;
	}

	@Test
	void runsThePackedPluginOnTheProject() {
		assertArrayEquals(new String[] { "Order", "2" }, run("Order 2"));
		assertEquals("shop::Order", Recorder.orderName);
	}

	@Test
	void pluginArgumentsAreSplitOnSpacesAndSingleQuotes() {
		// A pair of quotes with nothing between them still yields an argument, the empty string.
		assertArrayEquals(new String[] { "a", "b c", "", "d" }, run("a 'b c' '' d"));
		// Separate strings after -pluginargs are read as one text: the quote opened in 'y closes
		// in z', giving the single argument "y z".
		assertArrayEquals(new String[] { "x", "y z" }, run("x", "'y", "z'"));
		// A quote that is never closed is kept as a literal character in its word.
		assertArrayEquals(new String[] { "p", "'q", "r" }, run("p 'q r"));
		// With nothing after -pluginargs the plug-in still runs and gets an empty array, not null.
		assertArrayEquals(new String[0], run());
	}

	@Test
	void anUnknownIdRunsNothing() throws Exception {
		// The run has no -pluginargs. The message goes to standard output, which printed catches.
		String printed = ToolProcess.printed(() -> Plugin.main(new String[] { "-project", "examples/shop.vpp", "-pluginid", "no.such" }));
		assertTrue(printed.contains("Plugin no.such not found"), printed);
		assertNull(Recorder.args);
	}
}
