package com.vp.cmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.edition.Features;

/**
 * Runs a tool's main in a child JVM, for the paths where the tool calls System.exit; or in this JVM,
 * with what it prints caught.
 */
public class ToolProcess {

	/** What the child printed (out and err together) and its exit code. */
	record Result(int exitCode, String output) {
	}

	/** Runs the tool headless in the current folder. */
	static Result run(Class<?> tool, String... args) throws Exception {
		// Headless so a tool that touches AWT does not need a display in the child.
		return run(new File("."), Map.of(), List.of("-Djava.awt.headless=true"), null, tool, args);
	}

	/**
	 * Runs main of ToolProcess itself, which sets the edition flags and starts the tool, on the
	 * test class path less the entries that contain leaveOut (null: none). A child still running
	 * after a minute is stopped (exit code 137).
	 */
	static Result run(File dir, Map<String, String> env, List<String> jvmArgs, String leaveOut, Class<?> tool, String... args) throws Exception {
		// Entries are made absolute because the child runs in dir, where relative class path
		// entries would point elsewhere. Dropping the entries that contain leaveOut lets a test
		// run a tool without one library.
		String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> leaveOut == null || !entry.contains(leaveOut)).map(entry -> new File(entry).getAbsolutePath())
				.collect(Collectors.joining(File.pathSeparator));
		// The child runs on the same java as this JVM.
		List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath));
		command.addAll(jvmArgs);
		command.add(ToolProcess.class.getName());
		command.add(tool.getName());
		command.addAll(Arrays.asList(args));
		// Errors are merged into the output, so one read drains both and the child cannot block on
		// a full second pipe.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		builder.environment().putAll(env);
		Process process = builder.start();
		// The watchdog kills a hung child; 137 is 128 plus the kill signal 9, and the read below
		// then sees the end of the stream.
		CompletableFuture.delayedExecutor(1, TimeUnit.MINUTES).execute(process::destroyForcibly);
		// Read to the end before waitFor: a child blocked writing to a full pipe would never exit.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(process.waitFor(), output);
	}

	/**
	 * The child's start, test code: the edition features the tools check, as a licensed product
	 * has them, then the tool: {@code java -cp ... com.vp.cmd.ToolProcess com.vp.cmd.TOOL ARGS...}.
	 */
	public static void main(String[] args) throws Exception {
		Features.pluginEnabled = true;
		Features.projectPublisherSupported = true;
		Features.docComposerExport = true;
		Features.reportSupported = true;
		Features.reverseEngineeringEnabled = true;
		Features.codeSyncEnabled = true;
		Features.ormSupported = true;
		Features.reverseDdlSupported = true;
		Features.reverseHibernateSupported = true;
		Features.codeGenerationEnabled = true;
		// args[0] names the tool and the rest are its arguments; the cast makes the array one
		// argument instead of being spread as varargs.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	public interface Run {
		void run() throws Exception;
	}

	/** What the run prints to standard output. */
	public static String printed(Run run) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so nothing printed is left in the buffer when it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			// Restored in finally, so a failing run does not leave System.out caught for later
			// tests.
			System.setOut(stdout);
		}
		return printed.toString();
	}
}
