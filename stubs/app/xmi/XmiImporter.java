// Stand-in for the modelling core's XMI importer: reads the XMI 2.1 that XmiExporter writes into a project's model.
package app.xmi;

import static app.xml.XmlImporter.children;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.model.MetaModelElement;
import app.project.Project2;
import app.xml.XmlImporter;
import core.model.ModelElement;
import platform.model.ModelContainer;

/**
 * Reads the packages, classes, attributes, operations, generalizations and associations of a
 * uml:Model, either the root element or inside an xmi:XMI element, into the project's model. Each
 * keeps its xmi:id unless the project already has that id; generalizations go to the model's top
 * level. Type references become type names.
 */
public class XmiImporter {

	private final Set<String> ids = new HashSet<String>();
	/** xmi:id to name of everything named, for type references. */
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, ModelElement> byId = new HashMap<String, ModelElement>();
	/** Generalizations and associations, with the XMI they are linked from once every class is read. */
	private final Map<MetaModelElement, Element> relationships = new HashMap<MetaModelElement, Element>();
	private ModelContainer root;
	private int count;

	/**
	 * Adds the model in the file to the project's model and tells whether it added any element. The
	 * component is the window a desktop import would show progress over; nothing is shown here.
	 */
	public static boolean importXmi(Project2 project, File file, Component parent) throws IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		Element model = "uml:Model".equals(root.getTagName()) ? root : null;
		for (Element e : children(root, "uml:Model")) {
			model = model == null ? e : model;
		}
		if (model == null) {
			throw new IOException("No uml:Model in " + file);
		}
		XmiImporter importer = new XmiImporter();
		XmlImporter.collectIds(project.getModelRoot().childIterator(), importer.ids);
		importer.collectNames(model);
		importer.root = project.getModelRoot();
		importer.readChildren(importer.root, model);
		importer.link();
		return importer.count > 0;
	}

	private void collectNames(Element xml) {
		NodeList all = xml.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute("xmi:id") && e.hasAttribute("name")) {
				names.put(e.getAttribute("xmi:id"), e.getAttribute("name"));
			}
		}
	}

	private void readChildren(ModelContainer owner, Element xml) {
		for (Element e : children(xml, "packagedElement")) {
			String type = e.getAttribute("xmi:type");
			if ("uml:Package".equals(type)) {
				readChildren(add(owner, "Package", e), e);
			} else if ("uml:Class".equals(type)) {
				readClass(add(owner, "Class", e), e);
			} else if ("uml:Association".equals(type)) {
				MetaModelElement association = add(owner, "Association", e);
				List<String> navigable = List.of(e.getAttribute("navigableOwnedEnd").split(" "));
				for (Element end : children(e, "ownedEnd")) {
					MetaModelElement element = add(association, "AssociationEnd", end);
					multiplicity(element, end);
					element.setModelPropertyAsString("navigable", String.valueOf(navigable.contains(end.getAttribute("xmi:id"))));
					element.setModelPropertyAsString("aggregation", end.hasAttribute("aggregation") ? end.getAttribute("aggregation") : "none");
				}
				relationships.put(association, e);
			}
		}
	}

	private void readClass(MetaModelElement element, Element xml) {
		for (Element g : children(xml, "generalization")) {
			MetaModelElement generalization = add(root, "Generalization", g);
			generalization.setFromModelElement(element);
			relationships.put(generalization, g);
		}
		for (Element a : children(xml, "ownedAttribute")) {
			MetaModelElement attribute = add(element, "Attribute", a);
			attribute.setModelPropertyAsString("type", typeName(a));
			multiplicity(attribute, a);
			for (Element d : children(a, "defaultValue")) {
				attribute.setModelPropertyAsString("initialValue", d.getAttribute("value"));
			}
		}
		for (Element o : children(xml, "ownedOperation")) {
			MetaModelElement operation = add(element, "Operation", o);
			for (Element p : children(o, "ownedParameter")) {
				if ("return".equals(p.getAttribute("direction"))) {
					operation.setModelPropertyAsString("returnType", typeName(p));
				} else {
					add(operation, "Parameter", p).setModelPropertyAsString("type", typeName(p));
				}
			}
		}
	}

	/** A new element of the model type with the XMI element's id, name, visibility and documentation. */
	private MetaModelElement add(ModelContainer owner, String modelType, Element xml) {
		MetaModelElement element = new MetaModelElement(modelType, XmlImporter.unusedId(xml.getAttribute("xmi:id"), ids), xml.hasAttribute("name") ? xml.getAttribute("name") : null);
		owner.addChild(element);
		byId.put(xml.getAttribute("xmi:id"), element);
		if (xml.hasAttribute("visibility")) {
			element.setModelPropertyAsString("visibility", xml.getAttribute("visibility"));
		}
		for (Element c : children(xml, "ownedComment")) {
			element.setModelPropertyAsString("documentation", c.getAttribute("body"));
		}
		count++;
		return element;
	}

	/** Sets the general of each generalization and the two ends' types of each association. */
	private void link() {
		for (Map.Entry<MetaModelElement, Element> entry : relationships.entrySet()) {
			MetaModelElement relationship = entry.getKey();
			if ("Generalization".equals(relationship.getModelType())) {
				relationship.setToModelElement(byId.get(entry.getValue().getAttribute("general")));
			} else {
				List<Element> ends = children(entry.getValue(), "ownedEnd");
				if (ends.size() == 2) {
					relationship.setFromModelElement(byId.get(ends.get(0).getAttribute("type")));
					relationship.setToModelElement(byId.get(ends.get(1).getAttribute("type")));
				}
			}
		}
	}

	/** The name of the type the element refers to: by id, or by a reference such as "...#String". */
	private String typeName(Element xml) {
		if (xml.hasAttribute("type")) {
			return names.get(xml.getAttribute("type"));
		}
		for (Element type : children(xml, "type")) {
			String href = type.getAttribute("href");
			return href.substring(href.indexOf('#') + 1);
		}
		return null;
	}

	/** Lower and upper values back to "1", "*", "0..1", "1..*". */
	private static void multiplicity(MetaModelElement element, Element xml) {
		List<Element> lower = children(xml, "lowerValue");
		List<Element> upper = children(xml, "upperValue");
		if (lower.isEmpty() || upper.isEmpty()) {
			return;
		}
		String l = lower.get(0).getAttribute("value");
		String u = upper.get(0).getAttribute("value");
		element.setModelPropertyAsString("multiplicity", l.equals(u) ? l : "0".equals(l) && "*".equals(u) ? "*" : l + ".." + u);
	}
}
