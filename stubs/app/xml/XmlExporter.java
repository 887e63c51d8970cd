// Stand-in for the modelling core's XML exporter: writes a project, or a selection of it, as plain XML.
package app.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramFolder;
import app.model.MetaModelElement;
import app.project.Project2;
import base.model.ModelProperty;
import core.model.ModelElement;
import v.diagram.ReportDiagram;

/**
 * The format, which is also the project file's:
 * <pre>
 * &lt;Project&gt;
 *   &lt;Property name="author" value="..."/&gt;
 *   &lt;Models&gt;
 *     &lt;Model id="c1" modelType="Class" name="Order"&gt;
 *       &lt;Property name="visibility" value="public"/&gt;  &lt;Stereotype name="entity"/&gt;  &lt;TaggedValue name="table" value="ORDERS"/&gt;
 *       &lt;Model id="a1" modelType="Attribute" name="total"&gt;...&lt;/Model&gt;
 *     &lt;/Model&gt;
 *     &lt;Model id="g1" modelType="Generalization" from="c2" to="c1"/&gt;
 *   &lt;/Models&gt;
 *   &lt;Reference file="base.vpp"/&gt;   (in an export with reference models: the referenced project's &lt;Models&gt; inside)
 *   &lt;Diagrams&gt;
 *     &lt;Folder name="Class Diagrams"&gt;
 *       &lt;Diagram id="d1" diagramType="ClassDiagram" name="Overview" image="Overview.png"&gt;
 *         &lt;Shape element="c1" x="10" y="10" width="120" height="80"/&gt;
 * </pre>
 */
public class XmlExporter {

	/** Writes the project file. */
	public static void write(Project2 project, File file) throws IOException {
		XmlOutput.write(projectDocument(project, null, null), file, true, StandardCharsets.UTF_8);
	}

	/** Exports the whole project into the output folder. */
	public static void export(Project2 project, XmlOutput output, ExportOptions options) throws IOException {
		output.write(projectDocument(project, output, options));
	}

	/** The project as XML; with options, the referenced projects' models too when they ask for them. */
	private static Document projectDocument(Project2 project, XmlOutput output, ExportOptions options) throws IOException {
		Document document = newDocument();
		Element root = projectElement(document, project);
		writeModels(root, children(project.getModelRoot().childIterator()));
		for (File reference : project.getReferences()) {
			Element element = child(root, "Reference");
			element.setAttribute("file", reference.getPath());
			if (options != null && options.getSettings().getXmlOptions().isRefModel()) {
				Project2 referenced = CmdSupport.openProject(reference);
				if (referenced != null) {
					writeModels(element, children(referenced.getModelRoot().childIterator()));
				}
			}
		}
		writeDiagrams(root, project.getDiagramRegistry().getDiagrams(), output, options);
		return document;
	}

	/** Exports the selected diagrams and the elements shown on them into the output folder. */
	public static void export(ElementSelection selection, XmlOutput output, ExportOptions options) throws IOException {
		Document document = newDocument();
		Element root = document.createElement("Project");
		document.appendChild(root);
		writeModels(root, selection.getElements());
		writeDiagrams(root, selection.getDiagrams(), output, options);
		output.write(document);
	}

	static List<ModelElement> children(Iterator iterator) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		while (iterator.hasNext()) {
			list.add((ModelElement) iterator.next());
		}
		return list;
	}

	/** Writes the from and to ids of a relationship. */
	public static MetaModelElement writeEnds(Element xml, ModelElement element) {
		MetaModelElement meta = (MetaModelElement) element;
		if (meta.getFromModelElement() != null) {
			xml.setAttribute("from", meta.getFromModelElement().getId());
		}
		if (meta.getToModelElement() != null) {
			xml.setAttribute("to", meta.getToModelElement().getId());
		}
		return meta;
	}

	/** Writes a Shape element for each shape of the diagram. */
	public static void writeShapes(Element xml, Diagram diagram) {
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			DiagramElement shape = i.next();
			Element s = child(xml, "Shape");
			s.setAttribute("element", shape.getModelElement().getId());
			s.setAttribute("x", String.valueOf(shape.getBounds().x));
			s.setAttribute("y", String.valueOf(shape.getBounds().y));
			s.setAttribute("width", String.valueOf(shape.getBounds().width));
			s.setAttribute("height", String.valueOf(shape.getBounds().height));
		}
	}

	public static Document newDocument() throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private static Element child(Element parent, String name) {
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	private static Element projectElement(Document document, Project2 project) {
		Element root = document.createElement("Project");
		document.appendChild(root);
		for (String name : project.getProjectProperties().stringPropertyNames()) {
			Element property = child(root, "Property");
			property.setAttribute("name", name);
			property.setAttribute("value", project.getProjectProperties().getProperty(name));
		}
		return root;
	}

	private static void writeModels(Element parent, List<ModelElement> elements) {
		Element models = child(parent, "Models");
		for (ModelElement element : elements) {
			writeElement(models, element);
		}
	}

	private static void writeElement(Element parent, ModelElement element) {
		Element xml = child(parent, "Model");
		xml.setAttribute("id", element.getId());
		xml.setAttribute("modelType", element.getModelType());
		if (element.getName() != null) {
			xml.setAttribute("name", element.getName());
		}
		MetaModelElement meta = writeEnds(xml, element);
		for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
			ModelProperty property = (ModelProperty) i.next();
			Element p = child(xml, "Property");
			p.setAttribute("name", property.getName());
			p.setAttribute("value", property.getValueAsString());
		}
		for (Iterator i = meta.stereotypeIterator(); i.hasNext();) {
			child(xml, "Stereotype").setAttribute("name", (String) i.next());
		}
		for (Iterator<Map.Entry<String, String>> i = meta.taggedValueIterator(); i.hasNext();) {
			Map.Entry<String, String> tag = i.next();
			Element t = child(xml, "TaggedValue");
			t.setAttribute("name", tag.getKey());
			t.setAttribute("value", tag.getValue());
		}
		for (Iterator i = element.childIterator(); i.hasNext();) {
			writeElement(xml, (ModelElement) i.next());
		}
	}

	/** Writes the diagrams by folder; with an output, the images of the diagrams the options include. */
	private static void writeDiagrams(Element parent, List<Diagram> diagrams, XmlOutput output, ExportOptions options) throws IOException {
		Element xml = child(parent, "Diagrams");
		List<DiagramFolder> folders = new ArrayList<DiagramFolder>();
		for (Diagram diagram : diagrams) {
			if (!folders.contains(diagram.getFolder())) {
				folders.add(diagram.getFolder());
			}
		}
		for (DiagramFolder folder : folders) {
			Element f = child(xml, "Folder");
			f.setAttribute("name", folder.getName());
			for (Diagram diagram : diagrams) {
				if (diagram.getFolder() != folder) {
					continue;
				}
				Element d = child(f, "Diagram");
				d.setAttribute("id", diagram.getId());
				d.setAttribute("diagramType", diagram.getType());
				d.setAttribute("name", diagram.getName());
				if (output != null && options.includeDiagram(diagram)) {
					d.setAttribute("image", output.writeImage(diagram));
				}
				writeShapes(d, diagram);
				if (diagram instanceof ReportDiagram) {
					((ReportDiagram) diagram).write(d);
				}
			}
		}
	}
}
