/*
 * Exports a project to an Excel file through ExcelExporter after checking the edition feature, the
 * -project and -out arguments, and that the output's parent folder exists. The deprecated -all
 * argument prints usage and exports nothing, and export errors are reported but never reach the
 * exit status.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import app.edition.Features;
import v.excel.ExcelExporter;

public class ExportExcel {

	public static void main(String[] args) {
		new ExportExcel().exportExcel(args);
	}


	private void exportExcel(String[] args) {
		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);

		if (Features.excelExport == false) {
			System.out.println("Feature not supported by current edition");
		    return;
        }

		String project = arguments.getProperty("project");
		String out = arguments.getProperty("out");

		if (arguments.getProperty("all") != null) {
			System.out.println("Argument -all is deprecated");
			System.out
					.println("Usage: ExportExcel -project PROJECT [-upgrade-project] -out EXCEL_FILE [-allModels | -allDiagrams]");
		} else {

			boolean badArgs = false;

			boolean models = false;

			// -allModels gives badArgs=true and models=true; -allDiagrams gives badArgs=true and
			// models=false; neither leaves both false; if both are given, -allModels wins.
			if (arguments.getProperty("allModels") != null) {
				models = true;
				badArgs = true;
			} else if (arguments.getProperty("allDiagrams") != null) {
				models = false;
				badArgs = true;
			}

			if (project != null && out != null) {
				File folder = new File(out).getAbsoluteFile().getParentFile();

				if (folder.exists()) {

					Project2 prj = CmdSupport.openProject(new File(
							project));

					// There is no export when openProject returns null, and nothing further is
					// printed here.
					if (prj != null) {

						try {
							ExcelExporter integration = new ExcelExporter();
							integration.export(prj, out, badArgs, models);
						} catch (Exception e) {
							ErrorReporter.report(e);
						} finally {
							Project2.close(prj);
							ResourceCleaner.cleanup();
						}

					}
				} else {
					System.out.println("Folder " + folder + " not exists!");
				}
			} else {
				System.out
						.println("Usage: ExportExcel -project PROJECT -out EXCEL_FILE [-allModels | -allDiagrams]");
			}
		}

		CmdSupport.shutdown();
	}

}
