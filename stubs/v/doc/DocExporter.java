// Stand-in for the modelling core's document exporter: writes a Doc Composer document as HTML, PDF or Word.
package v.doc;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import app.diagram.Diagram;
import app.report.ReportBuilder.Report;
import app.reporting.ReportGenerator;
import core.model.ModelElement;
import v.diagram.ReportDiagram;

/**
 * A document lists the diagrams it documents (name, image, the elements shown) and then the
 * elements it documents with their properties and children. The parent is the component a
 * desktop host would show progress over; nothing is shown here.
 */
public class DocExporter {

	/** Writes the document into a folder of that path: index.html and the diagram images. */
	public static void exportHtml(ReportDiagram document, String path, Component parent) throws IOException {
		File folder = new File(path);
		folder.mkdirs();
		ReportGenerator.writeHtml(content(document), new File(folder, "index.html"));
	}

	public static void exportPdf(ReportDiagram document, String file, Component parent) throws IOException {
		ReportGenerator.writePdf(content(document), new File(file));
	}

	public static void exportWord(ReportDiagram document, String file, Component parent) throws IOException {
		ReportGenerator.writeWord(content(document), new File(file));
	}

	/** A document made as a Word template is written as a Word document, the same content as exportWord. */
	public static void exportWordTemplate(ReportDiagram document, String file, Component parent) throws IOException {
		exportWord(document, file, parent);
	}

	private static Report content(ReportDiagram document) {
		Report report = new Report(document.getName(), true);
		for (Diagram diagram : document.getDocumentedDiagrams()) {
			report.addDiagram(diagram);
		}
		for (ModelElement element : document.getDocumentedElements()) {
			report.addElement(element, null);
		}
		return report;
	}
}
