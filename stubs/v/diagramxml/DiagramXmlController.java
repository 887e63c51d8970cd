// Stand-in for the modelling core's diagram file controller: reads and writes a diagram's .vpd file.
package v.diagramxml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import app.diagram.Diagram;
import core.diagnostics.ErrorReporter;

/** A .vpd file is one Diagram element, as in the project file: &lt;Diagram id="d1" diagramType="ClassDiagram" name="Overview"/&gt;. */
public class DiagramXmlController {

	/** The diagram type the file names, or null when it cannot be read. */
	public String readDiagramType(File file) {
		try {
			return read(file).getAttributeValue("diagramType");
		} catch (IOException e) {
			ErrorReporter.log(e);
			return null;
		}
	}

	/** The file's Diagram element. */
	public static Element read(File file) throws IOException {
		try {
			return new SAXBuilder().build(file).getRootElement();
		} catch (JDOMException e) {
			throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	/** Writes the diagram's file; a failure is reported. */
	public static void write(Diagram diagram, File file) {
		Element xml = new Element("Diagram").setAttribute("id", diagram.getId()).setAttribute("diagramType", diagram.getType()).setAttribute("name", diagram.getName());
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter().output(new Document(xml), out);
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}
}
