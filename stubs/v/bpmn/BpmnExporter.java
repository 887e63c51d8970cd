// Stand-in for the modelling core's BPMN exporter: writes business process diagrams as a BPMN 2.0 file.
package v.bpmn;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.impl.BpmnModelConstants;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.Documentation;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.FlowElement;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.camunda.bpm.model.xml.type.ModelElementType;

import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import app.project.Project2;
import base.model.ModelProperty;
import core.model.ModelElement;
import v.diagram.BpmnDiagram;
import v.export.ExportMonitor;

/**
 * One process per diagram, holding a flow node for each shape whose model type is a BPMN flow node
 * (Task, UserTask, StartEvent, ExclusiveGateway ...) and a sequence flow for each SequenceFlow shape
 * between two of them, with the shapes' bounds as BPMN diagram interchange. The file is written and
 * read with the Camunda BPMN model library, which checks it against the BPMN 2.0 schema.
 */
public class BpmnExporter {

	/** The namespace of the tool's own data in extension elements. */
	public static final String NAMESPACE = "urn:com.vp:bpmn";

	/**
	 * Writes the diagrams to the file; none gives definitions without processes. The documentation
	 * property is a BPMN documentation; with vpspecific each element also keeps the tool's own data,
	 * its other model properties, as property extension elements. The component is the
	 * window, and the monitor the progress, a desktop export would show; neither shows anything here.
	 */
	public static void export(Project2 project, Component parent, File file, BpmnDiagram[] diagrams, boolean vpspecific, ExportMonitor monitor) throws IOException {
		BpmnModelInstance model = Bpmn.createEmptyModel();
		Definitions definitions = model.newInstance(Definitions.class);
		definitions.setTargetNamespace(NAMESPACE);
		definitions.getDomElement().registerNamespace("vp", NAMESPACE);
		model.setDefinitions(definitions);
		for (BpmnDiagram diagram : diagrams) {
			Process process = model.newInstance(Process.class);
			process.setId(ncName(diagram.getId()));
			process.setName(diagram.getName());
			definitions.addChildElement(process);
			org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnDiagram di = model.newInstance(org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnDiagram.class);
			di.setName(diagram.getName());
			BpmnPlane plane = model.newInstance(BpmnPlane.class);
			plane.setBpmnElement(process);
			di.setBpmnPlane(plane);
			definitions.addChildElement(di);

			Map<ModelElement, Rectangle> bounds = new HashMap<ModelElement, Rectangle>();
			Map<ModelElement, FlowNode> nodes = new HashMap<ModelElement, FlowNode>();
			for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
				DiagramElement shape = i.next();
				ModelElementType type = model.getModel().getTypeForName(BpmnModelConstants.BPMN20_NS, bpmnName(shape.getModelElement().getModelType()));
				if (type != null && !type.isAbstract() && FlowNode.class.isAssignableFrom(type.getInstanceType())) {
					FlowNode node = (FlowNode) element(model, process, type, shape.getModelElement(), vpspecific);
					nodes.put(shape.getModelElement(), node);
					bounds.put(shape.getModelElement(), shape.getBounds());
					BpmnShape s = model.newInstance(BpmnShape.class);
					s.setBpmnElement(node);
					s.setBounds(bounds(model, shape.getBounds()));
					plane.addChildElement(s);
				}
			}
			for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
				ModelElement element = i.next().getModelElement();
				if ("SequenceFlow".equals(element.getModelType())) {
					MetaModelElement flow = (MetaModelElement) element;
					FlowNode source = nodes.get(flow.getFromModelElement());
					FlowNode target = nodes.get(flow.getToModelElement());
					if (source != null && target != null) {
						SequenceFlow f = (SequenceFlow) element(model, process, model.getModel().getType(SequenceFlow.class), flow, vpspecific);
						f.setSource(source);
						f.setTarget(target);
						source.getOutgoing().add(f);
						target.getIncoming().add(f);
						BpmnEdge edge = model.newInstance(BpmnEdge.class);
						edge.setBpmnElement(f);
						edge.addChildElement(waypoint(model, bounds.get(flow.getFromModelElement())));
						edge.addChildElement(waypoint(model, bounds.get(flow.getToModelElement())));
						plane.addChildElement(edge);
					}
				}
			}
		}
		Bpmn.writeModelToFile(file, model);
	}

	/** A flow element of the process for the model element: its id, name, documentation and, vpspecific, its properties. */
	private static FlowElement element(BpmnModelInstance model, Process process, ModelElementType type, ModelElement element, boolean vpspecific) {
		FlowElement flowElement = (FlowElement) model.newInstance(type);
		flowElement.setId(ncName(element.getId()));
		if (element.getName() != null) {
			flowElement.setName(element.getName());
		}
		process.addChildElement(flowElement);
		String documentation = element.getModelPropertyAsString("documentation");
		if (documentation != null) {
			Documentation d = model.newInstance(Documentation.class);
			d.setTextContent(documentation);
			flowElement.getDocumentations().add(d);
		}
		for (Iterator i = element.modelPropertyIterator(); vpspecific && i.hasNext();) {
			ModelProperty property = (ModelProperty) i.next();
			if (!"documentation".equals(property.getName())) {
				if (flowElement.getExtensionElements() == null) {
					flowElement.setExtensionElements(model.newInstance(ExtensionElements.class));
				}
				ModelElementInstance p = flowElement.getExtensionElements().addExtensionElement(NAMESPACE, "property");
				p.setAttributeValue("name", property.getName());
				p.setAttributeValue("value", property.getValueAsString());
			}
		}
		return flowElement;
	}

	private static Bounds bounds(BpmnModelInstance model, Rectangle r) {
		Bounds bounds = model.newInstance(Bounds.class);
		bounds.setX(r.x);
		bounds.setY(r.y);
		bounds.setWidth(r.width);
		bounds.setHeight(r.height);
		return bounds;
	}

	/** A point at the centre of the bounds. */
	private static Waypoint waypoint(BpmnModelInstance model, Rectangle r) {
		Waypoint waypoint = model.newInstance(Waypoint.class);
		waypoint.setX(r.getCenterX());
		waypoint.setY(r.getCenterY());
		return waypoint;
	}

	/** The BPMN element name of a model type: Task is task, ExclusiveGateway is exclusiveGateway. */
	static String bpmnName(String modelType) {
		return modelType.isEmpty() ? modelType : Character.toLowerCase(modelType.charAt(0)) + modelType.substring(1);
	}

	/** BPMN ids are XML names: an id that does not start with a letter or '_' gets a '_' before it. */
	static String ncName(String id) {
		return id.matches("[A-Za-z_][A-Za-z0-9_.-]*") ? id : "_" + id.replaceAll("[^A-Za-z0-9_.-]", "_");
	}
}
