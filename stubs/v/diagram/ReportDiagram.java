// Stand-in for the modelling core's document diagram: a Doc Composer document, what it documents and the file it is exported to.
package v.diagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramRegistry;
import app.xml.XmlImporter;
import core.model.ModelElement;

/**
 * In the project file a Diagram of type ReportDiagram, with a fileName and a wordTemplate
 * attribute; its shapes are the elements it documents and its Include children name (by id) the
 * diagrams it documents:
 * <pre>
 * &lt;Diagram id="r1" diagramType="ReportDiagram" name="Shop Design" fileName="shop-design" wordTemplate="false"&gt;
 *   &lt;Shape element="c1" x="20" y="20" width="200" height="40"/&gt;
 *   &lt;Include diagram="d1"/&gt;
 * </pre>
 */
public class ReportDiagram extends Diagram {

	public static final String TYPE = "ReportDiagram";

	private String fileName;
	private boolean wordTemplate;
	private final List<String> diagramIds = new ArrayList<String>();
	private DiagramRegistry registry;

	public ReportDiagram(String id, String name) {
		super(id, TYPE, name);
	}

	/** The name of the exported file, without extension; the diagram's name when none is set. */
	public String getFileName() {
		return fileName == null || fileName.isEmpty() ? getName() : fileName;
	}

	/** Whether the document is a Word template, which is always exported as Word. */
	public boolean isWordTemplate() {
		return wordTemplate;
	}

	/** The documented diagrams, in the order the document names them; ids no diagram has are skipped. */
	public List<Diagram> getDocumentedDiagrams() {
		List<Diagram> list = new ArrayList<Diagram>();
		for (String id : diagramIds) {
			for (Diagram diagram : registry.getDiagrams()) {
				if (diagram.getId().equals(id)) {
					list.add(diagram);
				}
			}
		}
		return list;
	}

	/** The documented elements: those of the document's shapes. */
	public List<ModelElement> getDocumentedElements() {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (Iterator<DiagramElement> i = shapeIterator(); i.hasNext();) {
			list.add(i.next().getModelElement());
		}
		return list;
	}

	/** Reads the attributes and Include children of the project file's Diagram element; the ids are looked up in the registry. */
	public void read(Element xml, DiagramRegistry registry) {
		this.registry = registry;
		fileName = xml.getAttribute("fileName");
		wordTemplate = Boolean.parseBoolean(xml.getAttribute("wordTemplate"));
		diagramIds.clear();
		for (Element include : XmlImporter.children(xml, "Include")) {
			diagramIds.add(include.getAttribute("diagram"));
		}
	}

	/** Writes the attributes and Include children into the project file's Diagram element. */
	public void write(Element xml) {
		xml.setAttribute("fileName", getFileName());
		xml.setAttribute("wordTemplate", String.valueOf(wordTemplate));
		for (String id : diagramIds) {
			Element include = xml.getOwnerDocument().createElement("Include");
			include.setAttribute("diagram", id);
			xml.appendChild(include);
		}
	}
}
