/*
 * Runs ProjectPublisher in a child JVM through ToolProcess and checks its exit code, its printed
 * output and the files it writes. One test publishes into a local folder and reads back the index
 * page, the diagram page and the diagram image. The other starts a PublishServer on a temporary
 * folder and passes its URL to the child as a system property. It then publishes three times to
 * that same server: once successfully, once to a location holding the lock file, and once to a
 * location name that is refused.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.project.ServerSetting;
import v.publish.PublishServer;

class ProjectPublisherTest {

	@TempDir
	File dir;

	private static ToolProcess.Result publish(List<String> jvmArgs, String... args) throws Exception {
		// Runs in the current folder so the relative examples/shop.vpp resolves, with no extra
		// environment and no class-path entries left out. jvmArgs carries system properties to the
		// child.
		return ToolProcess.run(new File("."), Map.of(), jvmArgs, null, ProjectPublisher.class, args);
	}

	@Test
	void writesTheSiteIntoTheOutputFolder() throws Exception {
		File site = new File(dir, "site");
		ToolProcess.Result result = publish(List.of(), "-project", "examples/shop.vpp", "-out", site.getPath(), "-nickname", "Ann");

		assertEquals(0, result.exitCode(), result.output());
		String index = Files.readString(new File(site, "index.html").toPath());
		// The index links each diagram as its type and name, and it shows the -nickname value.
		assertTrue(index.contains("<a href=\"Overview.html\">Class Diagrams/Overview</a>") && index.contains("Published by Ann"), index);
		String page = Files.readString(new File(site, "Overview.html").toPath());
		assertTrue(page.contains("<img src=\"Overview.png\"") && page.contains("shop::SpecialOrder"), page);
		assertTrue(new File(site, "Overview.png").isFile());
	}

	@Test
	void publishesToTheServerUnlessTheLocationIsLockedOrBad() throws Exception {
		// The tests read its URL back with getUrl instead of building it from the number given
		// here.
		PublishServer server = new PublishServer(new File(dir, "server"), 0);
		try {
			// The child JVM cannot see this JVM's state, so the server URL has to travel as a -D
			// property on its command line.
			List<String> setting = List.of("-D" + ServerSetting.URL_PROPERTY + "=" + server.getUrl());
			// The location was given as "Shop-Site" but is expected as shop-site under the
			// project's folder shop.
			File location = new File(dir, "server/shop/shop-site");

			ToolProcess.Result result = publish(setting, "-project", "examples/shop.vpp", "-server", "viewers", "-location", "Shop-Site");
			assertEquals(0, result.exitCode(), result.output());
			assertTrue(new File(location, "index.html").isFile() && new File(location, "Overview.png").isFile(), result.output());
			// The access file records the -server choice viewers as 1.
			assertEquals("1", Files.readString(new File(location, ".access").toPath()));

			Files.createFile(new File(location, PublishServer.LOCK_FILE).toPath());
			// index.html is deleted so that its absence below proves the locked location was not
			// written again. The lowercase "shop-site" in the next run names the same location.
			new File(location, "index.html").delete();
			result = publish(setting, "-project", "examples/shop.vpp", "-server", "everyone", "-location", "shop-site");
			assertTrue(result.output().contains("The existing location is locked."), result.output());
			assertFalse(new File(location, "index.html").exists());

			// A space in the location name is refused.
			result = publish(setting, "-project", "examples/shop.vpp", "-server", "members", "-location", "my site");
			assertTrue(result.output().contains("The location can't contain"), result.output());
		} finally {
			// Stopped in finally, so a failing assertion does not leave the server running.
			server.stop();
		}
	}
}
