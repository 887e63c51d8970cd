// Stand-in for the modelling core's simple XML exporter: each element as an XML element named after its model type.
package app.simplexml;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.diagram.Diagram;
import app.model.MetaModelElement;
import app.project.Project2;
import app.xml.ElementSelection;
import app.xml.ExportOptions;
import app.xml.XmlExporter;
import app.xml.XmlOutput;
import app.xmlnaming.XmlNamer;
import app.xmlnaming.XmlTypeMap;
import base.model.ModelProperty;
import core.model.ModelElement;

/**
 * The simple form: {@code <Class id="c1" name="Order" visibility="public" stereotypes="entity">}
 * with the properties as attributes, tagged values and children inside, relationships with from/to
 * ids, then each diagram with its shapes.
 */
public class SimpleXmlExporter {

	private final XmlNamer namer;
	private final XmlTypeMap typeMap;
	private final ExportOptions options;

	public SimpleXmlExporter(XmlNamer namer, XmlTypeMap typeMap, ExportOptions options) {
		this.namer = namer;
		this.typeMap = typeMap;
		this.options = options;
	}

	public void export(Project2 project, XmlOutput output) throws IOException {
		Document document = XmlExporter.newDocument();
		Element root = document.createElement("Project");
		document.appendChild(root);
		for (Iterator i = project.getModelRoot().childIterator(); i.hasNext();) {
			writeElement(root, (ModelElement) i.next());
		}
		writeDiagrams(root, project.getDiagramRegistry().getDiagrams(), output);
		output.write(document);
	}

	public void export(ElementSelection selection, XmlOutput output) throws IOException {
		Document document = XmlExporter.newDocument();
		Element root = document.createElement("Project");
		document.appendChild(root);
		for (ModelElement element : selection.getElements()) {
			writeElement(root, element);
		}
		writeDiagrams(root, selection.getDiagrams(), output);
		output.write(document);
	}

	private void writeElement(Element parent, ModelElement element) {
		Element xml = parent.getOwnerDocument().createElement(namer.toXmlName(typeMap.getElementName(element.getModelType())));
		parent.appendChild(xml);
		xml.setAttribute("id", element.getId());
		if (element.getName() != null) {
			xml.setAttribute("name", element.getName());
		}
		MetaModelElement meta = XmlExporter.writeEnds(xml, element);
		for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
			ModelProperty property = (ModelProperty) i.next();
			xml.setAttribute(namer.toXmlName(property.getName()), property.getValueAsString());
		}
		StringBuilder stereotypes = new StringBuilder();
		for (Iterator i = meta.stereotypeIterator(); i.hasNext();) {
			stereotypes.append(stereotypes.length() == 0 ? "" : ",").append(i.next());
		}
		if (stereotypes.length() > 0) {
			xml.setAttribute("stereotypes", stereotypes.toString());
		}
		for (Iterator<Map.Entry<String, String>> i = meta.taggedValueIterator(); i.hasNext();) {
			Map.Entry<String, String> tag = i.next();
			Element t = xml.getOwnerDocument().createElement("TaggedValue");
			t.setAttribute("name", tag.getKey());
			t.setAttribute("value", tag.getValue());
			xml.appendChild(t);
		}
		for (Iterator i = element.childIterator(); i.hasNext();) {
			writeElement(xml, (ModelElement) i.next());
		}
	}

	private void writeDiagrams(Element root, List<Diagram> diagrams, XmlOutput output) throws IOException {
		for (Diagram diagram : diagrams) {
			Element d = root.getOwnerDocument().createElement("Diagram");
			root.appendChild(d);
			d.setAttribute("name", diagram.getName());
			d.setAttribute("diagramType", diagram.getType());
			if (options.includeDiagram(diagram)) {
				d.setAttribute("image", output.writeImage(diagram));
			}
			XmlExporter.writeShapes(d, diagram);
		}
	}
}
