/*
 * Runs DetectJavaFX in a child process and checks the exit codes of its detection methods.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DetectJavaFXTest {

	private static int detect(String leaveOut, String... args) throws Exception {
		// leaveOut is handed to ToolProcess.run; with "javafx" the default method exits 99, while
		// a run with no -method still exits 0.
		return ToolProcess.run(new File("."), Map.of(), List.of(), leaveOut, DetectJavaFX.class, args).exitCode();
	}

	@Test
	void exitsWith0WhenJavaFXLoadsAnd99WhenItDoesNot() throws Exception {
		assertEquals(0, detect(null, "-method", "default"));
		assertEquals(99, detect("javafx", "-method", "default"));
		assertEquals(99, detect(null, "-method", "custom"));
		assertEquals(0, detect("javafx"));
	}
}
