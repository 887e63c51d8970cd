// Stand-in for the modelling core's XMI exporter: writes the project's UML model as XMI 2.1.
package v.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.MetaModelElement;
import app.project.Project2;
import app.xml.XmlExporter;
import app.xml.XmlOutput;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.excel.ExcelExporter;

/**
 * The plainest XMI 2.1 of the model: packages, classes, their attributes and operations, and the
 * generalizations and associations between classes, each with its xmi:id and name; other model
 * types are left out. Type names that are not classes of the model become primitive types at the
 * end of the model.
 * <pre>
 * &lt;xmi:XMI xmi:version="2.1" xmlns:xmi="..." xmlns:uml="..."&gt;
 *   &lt;uml:Model xmi:id="model" name="shop"&gt;
 *     &lt;packagedElement xmi:type="uml:Class" xmi:id="c3" name="SpecialOrder" visibility="public"&gt;
 *       &lt;generalization xmi:type="uml:Generalization" xmi:id="g1" general="c1"/&gt;
 *       &lt;ownedAttribute xmi:type="uml:Property" xmi:id="a1" name="total" type="_double"/&gt;
 * </pre>
 */
public class XmiExporter {

	/** The tool's -type 2.1: XMI 2.1 with the OMG's UML 2.1 namespace, the model inside an xmi:XMI element. */
	public static final char XMI_21 = 101;
	/** The tool's -type 2.1UML2: the form of Eclipse's UML2 project, with the model as root element. */
	public static final char XMI_21_UML2 = 102;

	static final String XMI_NAMESPACE = "http://schema.omg.org/spec/XMI/2.1";
	static final String UML_NAMESPACE = "http://schema.omg.org/spec/UML/2.1";
	static final String UML2_NAMESPACE = "http://www.eclipse.org/uml2/2.1.0/UML";

	/**
	 * Writes the model to the file in the encoding (UTF-8 when null); a type other than the two
	 * above is refused. The stand-in model keeps one name per element, so a nickname (names in
	 * another language) has no other names to give; the last argument, which the tool passes as 1,
	 * is not used either.
	 */
	public static void export(Project2 project, File file, char type, String encoding, String nickname, int unused) throws IOException {
		if (type != XMI_21 && type != XMI_21_UML2) {
			throw new IllegalArgumentException("Unknown XMI type " + (int) type);
		}
		Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
		Document document = XmlExporter.newDocument();
		Element model = document.createElement("uml:Model");
		Element root = type == XMI_21 ? document.createElement("xmi:XMI") : model;
		document.appendChild(root);
		root.setAttribute("xmi:version", "2.1");
		root.setAttribute("xmlns:xmi", XMI_NAMESPACE);
		root.setAttribute("xmlns:uml", type == XMI_21 ? UML_NAMESPACE : UML2_NAMESPACE);
		if (root != model) {
			root.appendChild(model);
		}
		model.setAttribute("xmi:id", "model");
		model.setAttribute("name", modelName(project));

		XmiExporter exporter = new XmiExporter();
		exporter.collect(project.getModelRoot());
		exporter.writeChildren(model, project.getModelRoot());
		for (Map.Entry<String, String> primitive : exporter.primitiveTypes.entrySet()) {
			Element xml = exporter.element(model, "packagedElement", "uml:PrimitiveType", primitive.getValue());
			xml.setAttribute("name", primitive.getKey());
		}
		XmlOutput.write(document, file, true, charset);
	}

	/** Class names to ids, for attribute, parameter and end types. */
	private final Map<String, String> classIds = new LinkedHashMap<String, String>();
	/** Other type names to the ids of the primitive types written for them. */
	private final Map<String, String> primitiveTypes = new LinkedHashMap<String, String>();

	private static String modelName(Project2 project) {
		String name = project.getProjectProperties().getProperty("name", project.getName());
		return name == null ? "Model" : name;
	}

	private void collect(ModelContainer owner) {
		for (ModelElement element : ExcelExporter.elements(owner)) {
			if ("Class".equals(element.getModelType()) && !classIds.containsKey(element.getName())) {
				classIds.put(element.getName(), element.getId());
			}
		}
	}

	private void writeChildren(Element xml, ModelContainer owner) {
		for (Iterator i = owner.childIterator(); i.hasNext();) {
			ModelElement element = (ModelElement) i.next();
			String modelType = element.getModelType();
			if ("Package".equals(modelType)) {
				writeChildren(named(xml, "packagedElement", "uml:Package", element), element);
			} else if ("Class".equals(modelType)) {
				writeClass(named(xml, "packagedElement", "uml:Class", element), element);
			} else if ("Association".equals(modelType)) {
				writeAssociation(named(xml, "packagedElement", "uml:Association", element), (MetaModelElement) element);
			}
		}
	}

	private void writeClass(Element xml, ModelElement element) {
		for (Iterator i = ((MetaModelElement) element).fromRelationshipIterator(); i.hasNext();) {
			MetaModelElement generalization = (MetaModelElement) i.next();
			if ("Generalization".equals(generalization.getModelType()) && generalization.getToModelElement() != null) {
				Element g = element(xml, "generalization", "uml:Generalization", generalization.getId());
				g.setAttribute("general", generalization.getToModelElement().getId());
			}
		}
		for (Iterator i = element.childIterator("Attribute"); i.hasNext();) {
			ModelElement attribute = (ModelElement) i.next();
			Element a = named(xml, "ownedAttribute", "uml:Property", attribute);
			typed(a, attribute.getModelPropertyAsString("type"));
			multiplicity(a, attribute);
			String initialValue = attribute.getModelPropertyAsString("initialValue");
			if (initialValue != null) {
				element(a, "defaultValue", "uml:LiteralString", attribute.getId() + "_default").setAttribute("value", initialValue);
			}
		}
		for (Iterator i = element.childIterator("Operation"); i.hasNext();) {
			ModelElement operation = (ModelElement) i.next();
			Element o = named(xml, "ownedOperation", "uml:Operation", operation);
			for (Iterator p = operation.childIterator("Parameter"); p.hasNext();) {
				ModelElement parameter = (ModelElement) p.next();
				typed(named(o, "ownedParameter", "uml:Parameter", parameter), parameter.getModelPropertyAsString("type"));
			}
			String returnType = operation.getModelPropertyAsString("returnType");
			if (returnType != null) {
				Element r = element(o, "ownedParameter", "uml:Parameter", operation.getId() + "_return");
				r.setAttribute("direction", "return");
				typed(r, returnType);
			}
		}
	}

	/** The first end is at the from element, the second at the to element. */
	private void writeAssociation(Element xml, MetaModelElement association) {
		StringBuilder memberEnds = new StringBuilder();
		StringBuilder navigableEnds = new StringBuilder();
		ModelElement[] types = { association.getFromModelElement(), association.getToModelElement() };
		int n = 0;
		for (Iterator i = association.childIterator("AssociationEnd"); i.hasNext(); n++) {
			ModelElement end = (ModelElement) i.next();
			Element e = named(xml, "ownedEnd", "uml:Property", end);
			if (n < types.length && types[n] != null) {
				e.setAttribute("type", types[n].getId());
			}
			e.setAttribute("association", association.getId());
			String aggregation = end.getModelPropertyAsString("aggregation");
			if (aggregation != null && !"none".equals(aggregation)) {
				e.setAttribute("aggregation", aggregation);
			}
			multiplicity(e, end);
			memberEnds.append(memberEnds.length() == 0 ? "" : " ").append(end.getId());
			if ("true".equals(end.getModelPropertyAsString("navigable"))) {
				navigableEnds.append(navigableEnds.length() == 0 ? "" : " ").append(end.getId());
			}
		}
		xml.setAttribute("memberEnd", memberEnds.toString());
		if (navigableEnds.length() > 0) {
			xml.setAttribute("navigableOwnedEnd", navigableEnds.toString());
		}
	}

	/** An element with the model element's id, name, visibility and documentation. */
	private Element named(Element parent, String tag, String xmiType, ModelElement element) {
		Element xml = element(parent, tag, xmiType, element.getId());
		if (element.getName() != null) {
			xml.setAttribute("name", element.getName());
		}
		String visibility = element.getModelPropertyAsString("visibility");
		if (visibility != null) {
			xml.setAttribute("visibility", visibility);
		}
		String documentation = element.getModelPropertyAsString("documentation");
		if (documentation != null) {
			element(xml, "ownedComment", "uml:Comment", element.getId() + "_comment").setAttribute("body", documentation);
		}
		return xml;
	}

	private Element element(Element parent, String tag, String xmiType, String id) {
		Element xml = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(xml);
		xml.setAttribute("xmi:type", xmiType);
		xml.setAttribute("xmi:id", id);
		return xml;
	}

	/** Refers to the class of that name, or else to a primitive type of that name. */
	private void typed(Element xml, String typeName) {
		if (typeName == null) {
			return;
		}
		String id = classIds.get(typeName);
		if (id == null) {
			id = primitiveTypes.get(typeName);
			if (id == null) {
				id = "_" + typeName.replaceAll("[^A-Za-z0-9_.-]", "_");
				primitiveTypes.put(typeName, id);
			}
		}
		xml.setAttribute("type", id);
	}

	/** "1", "*", "0..1", "1..*" as lower and upper values. */
	private void multiplicity(Element xml, ModelElement element) {
		String multiplicity = element.getModelPropertyAsString("multiplicity");
		if (multiplicity == null || multiplicity.isEmpty()) {
			return;
		}
		int dots = multiplicity.indexOf("..");
		String lower = dots < 0 ? ("*".equals(multiplicity) ? "0" : multiplicity) : multiplicity.substring(0, dots);
		String upper = dots < 0 ? multiplicity : multiplicity.substring(dots + 2);
		element(xml, "lowerValue", "uml:LiteralInteger", element.getId() + "_lower").setAttribute("value", lower);
		element(xml, "upperValue", "uml:LiteralUnlimitedNatural", element.getId() + "_upper").setAttribute("value", upper);
	}

}
