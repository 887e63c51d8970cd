/*
 * Loads a project through a ProjectLauncher, picks the report diagrams whose names match the
 * -diagram patterns, and writes each one to the -out folder as html, pdf or word. Patterns become
 * case-insensitive regular expressions in which * and ? act as wildcards, and every requested name
 * that matched nothing is printed. Before exporting, the project's diagram registry gets a
 * strategy that builds views through the shared viewFactory, and plugin support is attached to an
 * editor from that same factory. The plugin handles are closed after the export step, and the
 * project is closed and resources cleaned in a finally block.
 */
package com.vp.cmd;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JWindow;

import app.plugin.PluginDiagramSupport;
import app.handle.PluginProjectHandle;
import app.cli.CmdSupport;
import app.elements.DiagramElementFactory;
import app.elements.ProjectLauncher;
import app.strategy.DiagramStrategy;
import app.strategy.DiagramStrategyHolder;
import app.strategy.ResourceCleaner;
import app.listener.PluginListener;
import core.diagnostics.ErrorReporter;
import core.context.AppContext;
import app.project.Project2;
import app.diagram.Diagram;
import app.diagram.DiagramUtil;
import v.diagram.ReportDiagram;
import core.model.ProjectModel;
import v.doc.DocExporter;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;
import app.edition.Features;

/**
 * Exports report diagrams to html, pdf or word; ends with System.exit(0), except status 3
 * when the project file is missing and 1 when an export fails.
 */
public class ExportDocComposer {

	public static void main(String[] args) {
		new ExportDocComposer().exportDocuments(args);
	}

	/**
	 * Shared by the diagram strategy and the plugin editor, so views are created and released
	 * through one factory.
	 */
	DiagramElementFactory viewFactory = new DiagramElementFactory();

	private void exportDocuments(String[] args) {
		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);

		if (Features.docComposerExport == false) {
			System.out.println("Feature not supported by current edition");
			return;
		}

		String project = arguments.getProperty("project");
		String out = arguments.getProperty("out");
		String type = arguments.getProperty("type");
		int exitCode = 0;

		// -type is needed for export output format
		Object diagram = arguments.get("diagram");

		if (project != null && out != null && type != null && diagram != null) {
			File pF = new File(project);
			if (!pF.exists()) {
				System.out.println("File " + pF.getAbsolutePath()
						+ " not found!");
				System.exit(3);
			}

			ProjectLauncher launcher = new ProjectLauncher(
					1) {

				// Accepts every diagram of the launched project.
				public boolean acceptDiagram(Diagram d,
						DiagramElementModel m) {
					return true;
				}

			};

			Project2 prj = launcher.getProject();

			// loadProject fills the launcher's project; on failure prj becomes null, nothing is
			// exported and the exit code stays 0.
			prj = CmdSupport.loadProject(pF, prj) ? prj : null;

			if (prj != null) {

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

					// now we need to match diagramNames to actual diagram names

					ProjectModel pm = prj.getModelRoot();

					int size = diagramNames.length;
					ArrayList toExport = new ArrayList(80);
					// Holds the requested names not yet matched; whatever remains after the scan
					// is reported as not found.
					ArrayList list = new ArrayList(size);
					int i;
					for (i = 0; i < size; i++) {
						String dn = diagramNames[i];
						list.add(dn);
					}

					boolean exactName = false;

					Iterator iter = pm.getDiagramsByType("ReportDiagram").iterator();
					if (iter != null) {
					while (iter.hasNext()) {
						ReportDiagram d = (ReportDiagram) iter.next();

						String dm = d.getName();

						boolean matched = false;
						// Each report diagram is tested against every pattern, so each name that
						// matches it counts as found; the diagram is exported once however many match.
						for (i = 0; i < size; i++) {
							String dn = diagramNames[i];
							String dn1 = dn;
							// The regex metacharacters \, $, | and ^ are escaped before the
							// anchors are added, so the ^ and $ inserted below stay unescaped.
							dn1 = dn1.replaceAll("[\\\\]", "\\\\\\\\");
							dn1 = dn1.replaceAll("[\\$]", "\\\\\\$");
							dn1 = dn1.replaceAll("[\\|]", "\\\\\\|");
							dn1 = dn1.replaceAll("[\\^]", "\\\\^");
							// A leading * leaves the start unanchored and a trailing * leaves the
							// end unanchored; e.g. "*Summary" becomes "Summary$" and "Report 1"
							// becomes "^Report 1$".
							if (!dn1.startsWith("*")) {
								dn1 = new StringBuffer("^").append(dn1)
										.toString();
							} else {
								dn1 = dn1.substring(1);
							}
							if (!dn1.endsWith("*")) {
								dn1 = new StringBuffer(dn1).append('$')
										.toString();
							} else {
								dn1 = dn1.substring(0, dn1.length() - 1);
							}

							// Dots are escaped before ? and * are turned into . and .*, so the
							// wildcard dots stay unescaped; e.g. "*" ends up as "$", which find
							// matches in every name.
							dn1 = dn1.replaceAll("[\\{]", "\\\\{");
							dn1 = dn1.replaceAll("[\\+]", "\\\\+");
							dn1 = dn1.replaceAll("[\\.]", "\\\\.");
							dn1 = dn1.replaceAll("[\\(]", "\\\\(");
							dn1 = dn1.replaceAll("[\\)]", "\\\\)");
							dn1 = dn1.replaceAll("[\\[]", "\\\\[");
							dn1 = dn1.replaceAll("[?]", ".");
							dn1 = dn1.replaceAll("[*]", ".*");

							// (?is) makes the match case-insensitive and lets . match line breaks;
							// because find is used, a pattern with an unanchored end can match
							// inside a longer name.
							dn1 = new StringBuffer("(?is)").append(dn1)
									.toString();
							Pattern p = Pattern.compile(dn1);
							Matcher m = p.matcher(dm);
							if (m.find()) {
								matched = true;
								// One occurrence is removed for each matching pattern, so a repeated
								// name is removed as often as it is given.
								list.remove(dn);
								if (!exactName) {
									exactName = !dm.equals(dn);
								}
							}
						}

						if (matched) {
							toExport.add(d);
						}
					}
					}

					Iterator iter2 = list.iterator();
					while (iter2.hasNext()) {
						String o = (String) iter2.next();
						System.out.println(new StringBuffer("Diagram \"")
								.append(o).append("\" not found.").toString());
					}

					// The strategy creates views with viewFactory and never reports a diagram as
					// included. It frees a view only when the model is not locked, and it disposes
					// models whose kind is a container.
					DiagramStrategyHolder dsh = new DiagramStrategyHolder(
							new DiagramStrategy() {

								public DiagramElementModel create(Diagram d) {
									return create(d, (DiagramUtil) null);
								}

								public DiagramElementModel create(
										Diagram d, DiagramUtil diagramUtil) {
									return viewFactory.create(d, true, false,
											diagramUtil);
								}

								public boolean isIncluded(Diagram d,
										DiagramElementModel m) {
									return false;
								}

								public void release(Diagram d,
										DiagramElementModel m) {
									if (d != null && m != null
											&& !m.isLocked()) {
										viewFactory.release(d);
									}
									if (m != null
											&& DiagramUtil.isContainer(m
													.getKind())) {
										m.dispose();
									}
								}

							});

					// Set before any DocExporter call, so the registry holds this strategy while
					// the diagrams are exported.
					pm.getDiagramRegistry().setStrategy(dsh);

					PluginDiagramSupport plugins = new PluginDiagramSupport(
							AppContext.getInstance().getPluginRegistry());
					plugins.addListener(new PluginListener());

					PluginProjectHandle projectPlugins = new PluginProjectHandle(
							prj.getModelRoot());

					PluginEditor pluginEditor = viewFactory.createEditor();
					pluginEditor.setProjectHandle(projectPlugins);

					pluginEditor.setDiagramSupport(plugins);

					try {
						if ("pdf".equals(type) || "word".equals(type)
								|| "html".equals(type)) {
							// Without a display, win stays null and every exporter gets a null
							// root pane; otherwise a 0x0 window placed at -100,-100 is shown and
							// its root pane is passed.
							JWindow win = null;
							boolean headless = GraphicsEnvironment
									.isHeadless();
							if (!headless) {
								win = new JWindow();
								win.setSize(new Dimension(0, 0));
								win.setLocation(-100, -100);
								win.setVisible(true);
							}
							File f = new File(out);
							f.mkdirs();
							// One match and several matches take the same steps per diagram; with
							// no matches nothing is written, but the completion message is still
							// printed.
							if (toExport.size() == 1) {
								ReportDiagram d = (ReportDiagram) toExport
										.get(0);
								String n = out + File.separator
										+ d.getFileName();
								// A word-template report is always written as .docx through
								// exportWordTemplate, whatever -type says.
								if (d.isWordTemplate()) {
									DocExporter.exportWordTemplate(
											d, n + ".docx",
											win == null ? null : win
													.getRootPane());
								} else {
									if ("pdf".equals(type)) {
										DocExporter.exportPdf(d, n + ".pdf",
												win == null ? null : win
														.getRootPane());
									} else if ("word".equals(type)) {
										DocExporter.exportWord(d, n + ".docx",
												win == null ? null : win
														.getRootPane());
									} else if ("html".equals(type)) {
										DocExporter.exportHtml(d, n,
												win == null ? null : win
														.getRootPane());
									}
								}
							} else {
								Iterator iter3 = toExport.iterator();
								while (iter3.hasNext()) {
									ReportDiagram d = (ReportDiagram) iter3.next();
									String n = out + File.separator
											+ d.getFileName();

									if (d.isWordTemplate()) {
										DocExporter.exportWordTemplate(
												d,
												n + ".docx",
												win == null ? null : win
														.getRootPane());
										continue;
									}

									if ("pdf".equals(type)) {
										DocExporter.exportPdf(d, n + ".pdf",
												win == null ? null : win
														.getRootPane());
									} else if ("word".equals(type)) {
										DocExporter.exportWord(d, n + ".docx",
												win == null ? null : win
														.getRootPane());
									} else if ("html".equals(type)) {
										DocExporter.exportHtml(d, n,
												win == null ? null : win
														.getRootPane());
									}

								}
							}

							if (win != null) {
								win.dispose();
								win = null;
							}

							System.out.println("Export Doc. Composer completed.");

						} else {
							// An unknown -type prints this hint but still exits 0.
							System.out
									.println("Please specify type: html, pdf, word");
						}
					} catch (Exception e) {
						ErrorReporter.report(e);
						// Only an exception from the export block changes the exit code; the
						// plugin handles below are closed either way.
						exitCode = 1;
					}

					projectPlugins.close();
					plugins.close();

				} finally {
					Project2.close(prj);
					ResourceCleaner.cleanup();
				}

			}

		} else {
			System.out
					.println("Usage: ExportDocComposer -project PROJECT [-upgrade-project] -diagram DIAGRAM_LIST -out OUTPUT_PATH -type TYPE [-workspace WORKSPACE]");
			System.out.println("Diagram list: DIAGRAM_NAME DIAGRAM_NAME2");
			System.out.println("or \"*\" (including the double quotes, for all export diagrams)");
			System.out.println("or @diagramlist.txt");
			System.out.println("Type: html, pdf, word");
		}

		CmdSupport.shutdown();
		
		// Also reached after the usage message, a failed load or an export error, each with the
		// exitCode set above.
		System.exit(exitCode);
	}

}
