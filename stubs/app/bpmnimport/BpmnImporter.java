// Stand-in for the modelling core's BPMN importer: reads a BPMN 2.0 file into business process diagrams.
package app.bpmnimport;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.Documentation;
import org.camunda.bpm.model.bpmn.instance.FlowElement;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;

import app.bpmn.BpmnOptions;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import app.project.Project2;
import app.xml.XmlImporter;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.bpmn.BpmnExporter;
import v.diagram.BpmnDiagram;

/**
 * Each process of the file becomes a business process diagram in the project's "Business Process
 * Diagrams" folder, its flow nodes model elements of the BPMN element's type (task is Task,
 * exclusiveGateway ExclusiveGateway) shown with their diagram interchange bounds, or in a row where
 * the file has none, and its sequence flows SequenceFlow relationships. Documentation and the tool's
 * property extension elements become the elements' properties.
 */
public class BpmnImporter {

	/**
	 * Reads the file into the project. The elements are added to the owner, the project's model
	 * when null; they and the diagrams keep their ids unless the project has them already. The
	 * component is the window a desktop import would show progress over; the options are the import
	 * dialog's, whose defaults hold here.
	 */
	public static void importBpmn(Project2 project, Component parent, File file, ModelContainer owner, BpmnOptions options) {
		BpmnModelInstance model = Bpmn.readModelFromFile(file);
		owner = owner == null ? project.getModelRoot() : owner;
		Set<String> ids = new HashSet<String>();
		XmlImporter.collectIds(project.getModelRoot().childIterator(), ids);
		for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
			ids.add(diagram.getId());
		}
		Map<BaseElement, Rectangle> bounds = new HashMap<BaseElement, Rectangle>();
		for (BpmnShape shape : model.getModelElementsByType(BpmnShape.class)) {
			Bounds b = shape.getBounds();
			bounds.put(shape.getBpmnElement(), new Rectangle(b.getX().intValue(), b.getY().intValue(), b.getWidth().intValue(), b.getHeight().intValue()));
		}
		for (Process process : model.getModelElementsByType(Process.class)) {
			BpmnDiagram diagram = new BpmnDiagram(XmlImporter.unusedId(process.getId(), ids), process.getName() == null ? process.getId() : process.getName());
			project.getDiagramRegistry().getFolder(BpmnDiagram.FOLDER).addDiagram(diagram);
			Map<FlowNode, ModelElement> nodes = new HashMap<FlowNode, ModelElement>();
			for (FlowElement node : process.getFlowElements()) {
				if (node instanceof FlowNode) {
					MetaModelElement element = element(owner, node, ids);
					nodes.put((FlowNode) node, element);
					Rectangle r = bounds.get(node);
					diagram.addShape(new DiagramElement(element, r != null ? r : new Rectangle(20 + 140 * (nodes.size() - 1), 20, 100, 60)));
				}
			}
			for (SequenceFlow flow : process.getChildElementsByType(SequenceFlow.class)) {
				MetaModelElement element = element(owner, flow, ids);
				element.setFromModelElement(nodes.get(flow.getSource()));
				element.setToModelElement(nodes.get(flow.getTarget()));
				diagram.addShape(new DiagramElement(element, new Rectangle()));
			}
		}
	}

	/** A model element for the flow element, with its id unless the project has it already. */
	private static MetaModelElement element(ModelContainer owner, FlowElement flowElement, Set<String> ids) {
		String typeName = flowElement.getElementType().getTypeName();
		MetaModelElement element = new MetaModelElement(Character.toUpperCase(typeName.charAt(0)) + typeName.substring(1), XmlImporter.unusedId(flowElement.getId(), ids), flowElement.getName());
		owner.addChild(element);
		for (Documentation documentation : flowElement.getDocumentations()) {
			element.setModelPropertyAsString("documentation", documentation.getTextContent());
		}
		if (flowElement.getExtensionElements() != null) {
			for (ModelElementInstance p : flowElement.getExtensionElements().getElements()) {
				if (BpmnExporter.NAMESPACE.equals(p.getDomElement().getNamespaceURI()) && "property".equals(p.getDomElement().getLocalName())) {
					element.setModelPropertyAsString(p.getAttributeValue("name"), p.getAttributeValue("value"));
				}
			}
		}
		return element;
	}
}
