// Stand-in for the modelling core's XML importer: reads the XML that XmlExporter writes into a project.
package app.xml;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramFolder;
import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.diagram.ReportDiagram;

public class XmlImporter {

	/**
	 * Reads the XML into the project. With matchByName an element is merged into the element of the
	 * same model type and name that its owner already has, and a diagram into the one of the same
	 * name in its folder; otherwise each is added, with a new id where its id is taken. Relative
	 * reference files are resolved against baseDir. With skipProjectProperties the project-level
	 * properties of the XML are not taken. The fifth argument is not used by this stand-in.
	 */
	public static void importXml(Project2 project, InputStream in, File baseDir, boolean matchByName, boolean unused, boolean skipProjectProperties) throws IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		if (!"Project".equals(root.getTagName())) {
			throw new IOException("Not a project XML: <" + root.getTagName() + ">");
		}
		Map<String, ModelElement> byId = new HashMap<String, ModelElement>();
		Set<String> ids = new HashSet<String>();
		collectIds(project.getModelRoot().childIterator(), ids);
		for (Element e : children(root, "Property")) {
			if (!skipProjectProperties) {
				project.getProjectProperties().setProperty(e.getAttribute("name"), e.getAttribute("value"));
			}
		}
		for (Element models : children(root, "Models")) {
			for (Element e : children(models, "Model")) {
				readElement(project.getModelRoot(), e, matchByName, byId, ids);
			}
		}
		for (Element models : children(root, "Models")) {
			link(models, byId);
		}
		for (Element e : children(root, "Reference")) {
			File file = new File(e.getAttribute("file"));
			project.getReferences().add(file.isAbsolute() || baseDir == null ? file : new File(baseDir, file.getPath()));
		}
		for (Element diagrams : children(root, "Diagrams")) {
			for (Element f : children(diagrams, "Folder")) {
				DiagramFolder folder = project.getDiagramRegistry().getFolder(f.getAttribute("name"));
				for (Element d : children(f, "Diagram")) {
					Diagram diagram = matchByName ? folder.getDiagram(d.getAttribute("name")) : null;
					if (diagram == null) {
						diagram = Diagram.create(d.getAttribute("id"), d.getAttribute("diagramType"), d.getAttribute("name"));
						folder.addDiagram(diagram);
					} else {
						diagram.clearShapes();
					}
					for (Element s : children(d, "Shape")) {
						ModelElement element = byId.get(s.getAttribute("element"));
						if (element != null) {
							diagram.addShape(new DiagramElement(element, new Rectangle(integer(s, "x"), integer(s, "y"), integer(s, "width"), integer(s, "height"))));
						}
					}
					if (diagram instanceof ReportDiagram) {
						((ReportDiagram) diagram).read(d, project.getDiagramRegistry());
					}
				}
			}
		}
	}

	private static void readElement(ModelContainer owner, Element xml, boolean matchByName, Map<String, ModelElement> byId, Set<String> ids) {
		String modelType = xml.getAttribute("modelType");
		String name = xml.hasAttribute("name") ? xml.getAttribute("name") : null;
		MetaModelElement element = matchByName ? (MetaModelElement) owner.getChildByName(modelType, name) : null;
		if (element == null) {
			element = new MetaModelElement(modelType, unusedId(xml.getAttribute("id"), ids), name);
			owner.addChild(element);
		}
		byId.put(xml.getAttribute("id"), element);
		for (Element p : children(xml, "Property")) {
			element.setModelPropertyAsString(p.getAttribute("name"), p.getAttribute("value"));
		}
		for (Element s : children(xml, "Stereotype")) {
			element.addStereotype(s.getAttribute("name"));
		}
		for (Element t : children(xml, "TaggedValue")) {
			element.addTaggedValue(t.getAttribute("name"), t.getAttribute("value"));
		}
		for (Element c : children(xml, "Model")) {
			readElement(element, c, matchByName, byId, ids);
		}
	}

	/** Sets the from and to elements of the relationships, once every element is read. */
	private static void link(Element parent, Map<String, ModelElement> byId) {
		for (Element xml : children(parent, "Model")) {
			MetaModelElement element = (MetaModelElement) byId.get(xml.getAttribute("id"));
			if (xml.hasAttribute("from")) {
				element.setFromModelElement(byId.get(xml.getAttribute("from")));
			}
			if (xml.hasAttribute("to")) {
				element.setToModelElement(byId.get(xml.getAttribute("to")));
			}
			link(xml, byId);
		}
	}

	public static void collectIds(Iterator elements, Set<String> ids) {
		while (elements.hasNext()) {
			ModelElement element = (ModelElement) elements.next();
			ids.add(element.getId());
			collectIds(element.childIterator(), ids);
		}
	}

	/** The id, or a new one when it is empty or already in ids; either way it is then in ids. */
	public static String unusedId(String id, Set<String> ids) {
		if (id == null || id.isEmpty() || ids.contains(id)) {
			id = UUID.randomUUID().toString();
		}
		ids.add(id);
		return id;
	}

	private static int integer(Element e, String attribute) {
		return e.hasAttribute(attribute) ? Integer.parseInt(e.getAttribute(attribute)) : 0;
	}

	public static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
