// Stand-in for the modelling core's business process diagram: a diagram of BPMN tasks, events, gateways and sequence flows.
package v.diagram;

import app.diagram.Diagram;

/**
 * Its shapes show model elements whose model types are the BPMN element names (Task, UserTask,
 * StartEvent, EndEvent, ExclusiveGateway, ParallelGateway ...), and SequenceFlow relationships
 * between them.
 */
public class BpmnDiagram extends Diagram {

	/** The diagram type in the project file. */
	public static final String TYPE = "BusinessProcessDiagram";

	/** The folder that holds business process diagrams. */
	public static final String FOLDER = "Business Process Diagrams";

	public BpmnDiagram(String id, String name) {
		super(id, TYPE, name);
	}
}
