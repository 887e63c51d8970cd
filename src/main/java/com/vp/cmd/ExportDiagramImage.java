/*
 * Exports images of the named diagrams of a project by passing the project path, the diagram
 * names, -type (png by default) and -out to DiagramImageExporter. It stops early when
 * ProductInfo.edition is 1 and prints usage when -project, -out or -diagram is missing; it sets no
 * exit status.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.cli.CmdSupport;
import v.app.DiagramImageExporter;
import core.diagnostics.ErrorReporter;
import v.product.ProductInfo;

public class ExportDiagramImage {

	public static void main(String[] args) {
		new ExportDiagramImage().exportDiagramImages(args);
	}

	private void exportDiagramImages(String[] args) {
		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);

		if(ProductInfo.edition == 1){
			System.out.println("Feature not supported by viewer");
			return;
		}
		
		String project = arguments.getProperty("project");
		String out = arguments.getProperty("out");
		Object diagram = arguments.get("diagram");
		String type = arguments.getProperty("type", "png");

		if (project != null && out != null && diagram != null) {
			File f = new File(out);
			// Only the parent of -out must exist; -out itself is neither checked nor created here.
			File folder = f.getAbsoluteFile().getParentFile();

			if (folder.exists()) {

				try {
					String[] diagramNames;
					if(diagram instanceof String[]){
						diagramNames = (String[]) diagram;
					} else {
						String s = (String) diagram;
						if (s.startsWith("@")) {
							diagramNames = CmdSupport.readDiagramNames(s
									.substring(1));
						} else {
							diagramNames = new String[] { s };
						}
					}

					File projectFile = new File(project);


					// The project file is checked before the exporter runs; any exception from
					// this check, from reading a name file or from the export is reported, and the
					// tool still shuts down.
					CmdSupport.checkProject(projectFile);

					DiagramImageExporter cmdExecutor = new DiagramImageExporter();
					cmdExecutor.export(project, diagramNames, type,  out);

				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			} else {
				System.out.println("Folder " + folder + " not exists!");
			}
		} else {
			System.out
					.println("Usage: ExportDiagramImage -project PROJECT [-upgrade-project] -out OUTPUT_PATH -diagram DIAGRAM_LIST [-type TYPE]");
			System.out.println("Diagram list: DIAGRAM_NAME DIAGRAM_NAME2");
			System.out.println("or \"*\" (including the double quotes, for all export diagrams)");
			System.out.println("or @diagramlist.txt");
			System.out.println("Type: png, png_with_background, jpg, svg, pdf");
		}

		CmdSupport.shutdown();
	}

}
