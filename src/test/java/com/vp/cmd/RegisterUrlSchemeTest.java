/*
 * Runs RegisterUrlScheme in a child JVM whose working folder and home are a temporary folder.
 * HOME, user.home and the XDG data and config folders all point inside it, so the desktop file is
 * written there. The test writes a launcher into that folder and runs each action, comparing exit
 * codes. It also checks that the desktop file names the launcher and the vpuml scheme. Because the
 * register outcome depends on whether the host has the desktop tools, the test works out the
 * expected code first and runs the isRegistered and unregister checks only when those tools are
 * present.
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

class RegisterUrlSchemeTest {

	@TempDir
	File home;

	/** Runs in a folder that holds the launcher, with home (HOME and user.home) the test's folder. */
	private int run(String action) throws Exception {
		Map<String, String> env = Map.of("HOME", home.getPath(), "XDG_DATA_HOME", new File(home, ".local/share").getPath(),
				"XDG_CONFIG_HOME", new File(home, ".config").getPath());
		// The working folder is home, where the test puts the launcher; only the exit code is
		// kept.
		return ToolProcess.run(home, env, List.of("-Duser.home=" + home.getPath()), null, RegisterUrlScheme.class, "-action", action).exitCode();
	}

	private static boolean onPath(String command) {
		// True when any PATH folder holds an executable file with that name; an unset PATH gives
		// false.
		return System.getenv("PATH") != null
				&& List.of(System.getenv("PATH").split(File.pathSeparator)).stream().anyMatch(folder -> new File(folder, command).canExecute());
	}

	@Test
	void registersChecksAndUnregistersTheScheme() throws Exception {
		File launcher = new File(home, "ArchiMetric");
		Files.writeString(launcher.toPath(), "#!/bin/sh\n");
		File desktopFile = new File(home, ".local/share/applications/vpuml-handler.desktop");
		// Both tools must be present for register to succeed; the test computes this before the
		// first run so it can pick the expected exit code.
		boolean xdgMime = onPath("xdg-mime") && onPath("update-desktop-database");

		// The home folder is fresh, so nothing is registered yet.
		assertEquals(RegisterUrlScheme.EXIT_CODE_NO, run("isRegistered"));
		assertEquals(RegisterUrlScheme.EXIT_CODE_NON_SUPPORTED_ACTION, run("list"));

		// Without xdg-mime (or update-desktop-database) on the PATH the desktop file is written and the tool reports the failure.
		assertEquals(xdgMime ? RegisterUrlScheme.EXIT_CODE_SUCCESS : RegisterUrlScheme.EXIT_CODE_FAILED, run("register"));
		String desktop = Files.readString(desktopFile.toPath());
		// Exec quotes the launcher's absolute path and passes the URL as %u, and MimeType claims
		// the vpuml scheme.
		assertTrue(desktop.contains("Exec=\"" + launcher.getAbsolutePath() + "\" %u") && desktop.contains("MimeType=x-scheme-handler/vpuml;"), desktop);
		if (xdgMime) {
			assertEquals(RegisterUrlScheme.EXIT_CODE_YES, run("isRegistered"));
			assertEquals(RegisterUrlScheme.EXIT_CODE_SUCCESS, run("unregister"));
			assertFalse(desktopFile.exists());
			assertEquals(RegisterUrlScheme.EXIT_CODE_NO, run("isRegistered"));
		}
	}
}
