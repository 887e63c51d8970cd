/*
 * Exports a project to an XMI file and reports the outcome as an exit status: 1 for usage, 2 for a
 * missing edition feature, 3 when the project does not open, and 4 for output path problems. An
 * exception during the export is reported and still yields 0.
 */
package com.vp.cmd;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import app.edition.Features;
import v.export.XmiExporter;

public class ExportXMI {

	public static void main(String[] args) {
		int status = new ExportXMI().exportXmi(args);
		if (status != 0) {
			System.exit(status);
		}
	}

	private int exportXmi(String[] args) {
		int status = 0;

		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);
		
		if(!Features.xmiExport){
			System.out.println("Feature not supported by current edition");
			return 2;
		}

		String project = arguments.getProperty("project");
		String out = arguments.getProperty("out");
		// Encoding and nickname stay null when not given and are passed on as null.
		String encoding = arguments.getProperty("encoding", null);
		// -type defaults to "2.1", which maps to 101, and "2.1UML2" maps to 102; any other text
		// keeps 32 and is passed to the exporter unchanged.
		String xmiVersion = arguments.getProperty("type","2.1");
		char type = 32;

		if ("2.1".equals(xmiVersion)){
			type = 101;
		} else if ("2.1UML2".equals(xmiVersion)) {
			type = 102;
		}
		String nickname = arguments.getProperty("nickname", null);

		if (project != null && out != null) {
			File f = new File(out);

			if (f.isDirectory()) {
				System.out.println("Folder " + out + " is a directory.");

				status = 4;
			} else {
				File folder = f.getAbsoluteFile().getParentFile();

				if (folder.exists()) {

					try {
						// An existing file is reused, and a missing one is created empty first, so
						// write failures are caught before the project is opened.
						if (f.exists() == false && f.createNewFile() == false) {
							System.out.println("Failed to write " + out
									+ ".");

							status = 4;
						} else {
							Project2 prj = CmdSupport.openProject(new File(
									project));

							if (prj != null) {
								try {
									XmiExporter.export(prj,
											f,
											type,
											encoding, nickname,
											1);
								} catch (Exception e1) {
									ErrorReporter.report(e1);
								} finally {
									Project2.close(prj);
									ResourceCleaner.cleanup();
								}
							} else {
								status = 3;
							}
						}
					} catch (IOException e1) {
						System.out.println("Failed to write " + out + ": "
								+ e1.getMessage());

						status = 4;
					}
				} else {
					System.out.println("Folder " + folder
							+ " not exists!");

					status = 4;
				}
			}

		} else {
			System.out
					.println("Usage: ExportXMI -project PROJECT [-upgrade-project] -out XMI_FILE [-type TYPE] [-encoding ENCODING]");
			System.out.println("Type: 2.1, 2.1UML2");

			status = 1;
		}

		CmdSupport.shutdown();
		return status;
	}

}
