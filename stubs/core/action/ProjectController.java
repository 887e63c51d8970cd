// Stand-in for the modelling core's controller of the open project: its exports, imports, printing and saving, through the core's workers.
package core.action;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.vp.vpsde.ec.VPSDEECPlugin;

import app.bpmn.BpmnOptions;
import app.bpmnimport.BpmnImporter;
import app.diagram.Diagram;
import app.excel.ExcelImporter;
import app.project.Project2;
import app.report.ReportBuilder;
import app.reporting.ReportGenerator;
import app.xmi.XmiImporter;
import app.xml.XmlExporter;
import app.xml.XmlImporter;
import app.xml.XmlOutput;
import core.callback.CompletionCallback;
import v.app.DiagramImageExporter;
import v.bpmn.BpmnExporter;
import v.core.PartListenerFactory;
import v.diagram.BpmnDiagram;
import v.excel.ExcelExporter;
import v.export.ExportMonitor;
import v.export.XmiExporter;

/**
 * Each export writes the project into a file (or folder) the user chooses, suggested beside the
 * model file and named after the project; each import reads a chosen file into the project, which
 * afterImport saves. A format the core's stand-in cannot read or write is refused with a message.
 */
public class ProjectController {

	private final Project2 project;

	public ProjectController(Project2 project) {
		this.project = project;
	}

	public void exportXml() throws IOException {
		File file = choose("Export XML", ".xml", true);
		if (file != null) {
			XmlExporter.write(project, file);
		}
	}

	public void exportXmi() throws IOException {
		File file = choose("Export XMI", ".xmi", true);
		if (file != null) {
			XmiExporter.export(project, file, XmiExporter.XMI_21_UML2, "UTF-8", null, 0);
		}
	}

	public void exportBpmn() throws IOException {
		File file = choose("Export BPMN 2.0", ".bpmn", true);
		if (file != null) {
			List<BpmnDiagram> diagrams = new ArrayList<BpmnDiagram>();
			for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
				if (diagram instanceof BpmnDiagram) {
					diagrams.add((BpmnDiagram) diagram);
				}
			}
			BpmnExporter.export(project, null, file, diagrams.toArray(new BpmnDiagram[diagrams.size()]), false, new ExportMonitor());
		}
	}

	public void exportExcel() throws IOException {
		File file = choose("Export Excel", ".xlsx", true);
		if (file != null) {
			new ExcelExporter().export(project, file.getPath(), false, false);
		}
	}

	/** Every diagram as a PNG image into a chosen folder. */
	public void exportDiagram() throws IOException {
		File folder = choose("Export Diagrams", "-images", true);
		if (folder != null && save()) {
			new DiagramImageExporter().export(project.getProjectFile().getPath(), new String[] { "*" }, "png", folder.getPath());
		}
	}

	/** The project's diagrams and elements as a Word document. */
	public void exportMsWord() throws IOException {
		File file = choose("Export Word", ".docx", true);
		if (file != null) {
			ReportGenerator.writeWord(report(project), file);
		}
	}

	/** The project, as the project file, into a chosen file. */
	public void exportUmlModel() throws IOException {
		File file = choose("Export UML Model", ".vpp", true);
		if (file != null && !project.exportSelection(file, true)) {
			throw new IOException("Cannot write " + file);
		}
	}

	public void exportXpdl() {
		refuse("XPDL");
	}

	public void exportArchiMx() {
		refuse("ArchiMate exchange");
	}

	public void exportDefaultDiagramElementFormat() {
		refuse("Diagram element format");
	}

	/** Whether an import may start: a model is open. */
	public boolean beforeImport() {
		return project != null;
	}

	/** Saves the imported project and shows its diagrams again. */
	public void afterImport() {
		save();
		for (platform.editors.DiagramEditor editor : v.integration.SessionManager.getOpenEditors()) {
			editor.showDiagram();
		}
	}

	public void importXml() throws IOException {
		File file = choose("Import XML", ".xml", false);
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				XmlImporter.importXml(project, in, file.getParentFile(), false, false, false);
			}
		}
	}

	public void importXmi() throws IOException {
		File file = choose("Import XMI", ".xmi", false);
		if (file != null && !XmiImporter.importXmi(project, file, null)) {
			throw new IOException("Cannot import " + file);
		}
	}

	public void importBpmn() {
		File file = choose("Import BPMN 2.0", ".bpmn", false);
		if (file != null) {
			BpmnImporter.importBpmn(project, null, file, null, new BpmnOptions());
		}
	}

	public void importExcel() throws IOException {
		File file = choose("Import Excel", ".xlsx", false);
		if (file != null) {
			new ExcelImporter().importExcel(project, file.getPath(), null, false);
		}
	}

	/** Merges a project file's elements into the ones of the same type and name. */
	public void mergeUmlModel() throws IOException {
		File file = choose("Merge UML Model", ".vpp", false);
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				XmlImporter.importXml(project, in, file.getParentFile(), true, false, true);
			}
		}
	}

	public void mergeUmlModelWithCallback(CompletionCallback callback) throws IOException {
		mergeUmlModel();
		callback.onComplete();
	}

	public void importArchi() {
		refuse("Archi");
	}

	public void importArchiMx() {
		refuse("ArchiMate exchange");
	}

	public void importBizAgi() {
		refuse("Bizagi");
	}

	public void importDefaultDiagramElementFormat() {
		refuse("Diagram element format");
	}

	public void importEa() {
		refuse("Enterprise Architect");
	}

	public void importErwinProjectXml() {
		refuse("ERwin");
	}

	public void importMsWord() {
		refuse("Word");
	}

	public void importNetBeans() {
		refuse("NetBeans UML");
	}

	public void importRationalDnx() {
		refuse("Rational DNX");
	}

	public void importRationalModel() {
		refuse("Rational model");
	}

	public void importRhapsody() {
		refuse("Rhapsody");
	}

	public void importRose() {
		refuse("Rose");
	}

	public void importSystemArchitect() {
		refuse("System Architect");
	}

	public void importTextBasedSequenceDiagram() {
		refuse("Text-based sequence diagram");
	}

	public void importVisio() {
		refuse("Visio");
	}

	public void importVisualUml() {
		refuse("Visual UML");
	}

	public void importXpdl() {
		refuse("XPDL");
	}

	/** Prints every diagram, one a page. */
	public void printDiagrams() throws Exception {
		print(project.getDiagramRegistry().getDiagrams().toArray(new Diagram[0]));
	}

	/** Saves the project to its model file. */
	public void saveProject() throws IOException {
		if (!save()) {
			throw new IOException("Cannot save " + project.getProjectFile());
		}
	}

	/** Lists the elements that have no name. */
	public void showProjectBasedQualityChecker() {
		StringBuilder problems = new StringBuilder();
		for (core.model.ModelElement element : ExcelExporter.elements(project.getModelRoot())) {
			if (element.getName() == null || element.getName().isEmpty()) {
				problems.append(element.getModelType()).append(' ').append(element.getId()).append(" has no name.\n");
			}
		}
		tell("Quality Checker", problems.length() == 0 ? "No problems found." : problems.toString());
	}

	/** Lists the project's properties. */
	public void showProjectProperties() {
		StringBuilder text = new StringBuilder("File: " + project.getProjectFile());
		for (Enumeration<?> names = project.getProjectProperties().propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			text.append('\n').append(name).append(": ").append(project.getProjectProperties().getProperty(name));
		}
		tell("Project Properties", text.toString());
	}

	/** The project's diagrams and elements as a report. */
	static ReportBuilder.Report report(Project2 project) {
		ReportBuilder.Report report = new ReportBuilder.Report(ExcelExporter.projectName(project), false);
		for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
			report.addDiagram(diagram);
		}
		report.addModelElements(project);
		return report;
	}

	/** Prints the diagrams, one a page, as XmlOutput draws them. */
	public static void print(final Diagram[] diagrams) throws Exception {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(java.awt.Graphics graphics, PageFormat format, int page) {
				if (page >= diagrams.length) {
					return NO_SUCH_PAGE;
				}
				BufferedImage image = XmlOutput.image(diagrams[page], true);
				graphics.drawImage(image, (int) format.getImageableX(), (int) format.getImageableY(), null);
				return PAGE_EXISTS;
			}
		});
		if (job.printDialog()) {
			job.print();
		}
	}

	private boolean save() {
		return project.save(null);
	}

	/** The file the user chooses, suggested as the model file's name with the suffix beside it. */
	private File choose(String title, String suffix, boolean save) {
		File model = project.getProjectFile();
		String name = model.getName().replaceFirst("\\.vpp$", "");
		return dialogs().chooseFile(title, new File(model.getParentFile(), name + suffix), save);
	}

	private static void refuse(String format) {
		tell("Not supported", format + " files cannot be read or written by this core.");
	}

	static void tell(String title, String message) {
		dialogs().showMessage(title, message, 0, 0);
	}

	static PartListenerFactory dialogs() {
		return VPSDEECPlugin.getInstance() != null && VPSDEECPlugin.getInstance().getDialogService() != null
				? VPSDEECPlugin.getInstance().getDialogService() : new PartListenerFactory();
	}
}
