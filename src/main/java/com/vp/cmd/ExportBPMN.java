/*
 * Exports a project's BPMN diagrams to one file and turns each outcome into a status: 1 for
 * missing arguments, 2 when the edition lacks the feature, 3 when the project cannot be opened, 4
 * for an unusable output path, and 0 otherwise. The output file is created empty before the
 * project is opened, so path problems surface without loading anything. Exceptions raised by the
 * export itself are reported and leave the status at 0.
 */
package com.vp.cmd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import core.diagnostics.ErrorReporter;
import app.project.Project2;
import v.diagram.BpmnDiagram;
import app.edition.Features;
import v.bpmn.BpmnExporter;
import v.export.ExportMonitor;

public class ExportBPMN {

	public static void main(String[] args) {
		int status = new ExportBPMN().exportBpmn(args);
		// A zero status returns normally instead of calling System.exit.
		if (status != 0) {
			System.exit(status);
		}
	}

	private int exportBpmn(String[] args) {
		int status = 0;

		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);

		if(!Features.bpmnExport){
			System.out.println("Feature not supported by current edition");
			return 2;
		}
		
		String project = arguments.getProperty("project");
		String out = arguments.getProperty("out");
		Object diagram = arguments.get("diagram");
		// Only the presence of -vpspecific matters, not its value.
		boolean vpspecific = arguments.getProperty("vpspecific") != null;

		if (project != null && out != null && diagram != null) {
			File f = new File(out);

			if (f.isDirectory()) {
				System.out.println("Folder " + out + " is a directory.");

				status = 4;
			} else {
				File folder = f.getAbsoluteFile().getParentFile();

				if (folder.exists()) {

					try {
						if (f.exists() == false && f.createNewFile() == false) {
							System.out.println("Failed to write " + out
									+ ".");

							status = 4;
						} else {
							Project2 prj = CmdSupport.openProject(new File(
									project));
							String[] diagramNames;
							// parseArguments may store several names as a String[]; a single
							// String starting with "@" names a file that lists the diagrams, e.g.
							// "@list.txt" reads list.txt.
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

							if (prj != null) {
								try {
									List diagrams = new ArrayList();
									List list = (List) CmdSupport.findDiagrams(diagramNames, prj.getModelRoot());
									for (Iterator diagramIter = list
											.iterator(); diagramIter
											.hasNext();) {
										Object o = diagramIter.next();
										// findDiagrams can return other diagram kinds; only
										// BpmnDiagram instances are kept, so a list with none
										// still calls the exporter with an empty array.
										if (o instanceof BpmnDiagram) {
											diagrams.add(o);
										}
									}

									BpmnExporter.export(prj,
											null, f,
											(BpmnDiagram[]) diagrams
													.toArray(new BpmnDiagram[diagrams
															.size()]), vpspecific, new ExportMonitor());

									System.out.println("BPMN exported to "
											+ f.getAbsolutePath());
								} catch (Exception e) {
									ErrorReporter.report(e);
								} finally {
									// The project is closed and resources are cleaned whether or
									// not the export threw.
									Project2.close(prj);
									ResourceCleaner.cleanup();
								}
							} else {
								status = 3;
							}
						}
					} catch (IOException e) {
						System.out.println("Failed to write " + out + ": "
								+ e.getMessage());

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
					.println("Usage: ExportBPMN -project PROJECT [-upgrade-project] -out BPMN_FILE -diagram DIAGRAM_LIST [-vpspecific]");
			System.out.println("Diagram list: DIAGRAM_NAME DIAGRAM_NAME2");
			System.out.println("or \"*\" (including the double quotes, for all export diagrams)");
			System.out.println("or @diagramlist.txt");

			status = 1;
		}

		CmdSupport.shutdown();

		return status;
	}

}
