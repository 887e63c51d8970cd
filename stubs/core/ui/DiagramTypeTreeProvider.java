// Stand-in for the modelling core's diagram type tree: the diagram types, and the content and labels of a viewer of their tree.
package core.ui;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

import core.diagram.DiagramTreeNode;
import core.diagram.DiagramType;

/** Each type's file extension picks the plug-in's editor for its diagrams (plugin.xml). */
public class DiagramTypeTreeProvider extends LabelProvider implements ITreeContentProvider {

	public static final DiagramType CLASS = new DiagramType("Class Diagram", "ClassDiagram", "classdiagram");
	public static final DiagramType USE_CASE = new DiagramType("Use Case Diagram", "UseCaseDiagram", "usecasediagram");
	public static final DiagramType SEQUENCE = new DiagramType("Sequence Diagram", "InteractionDiagram", "sequencediagram");
	public static final DiagramType ACTIVITY = new DiagramType("Activity Diagram", "ActivityDiagram", "activitydiagram");
	public static final DiagramType STATE_MACHINE = new DiagramType("State Machine Diagram", "StateDiagram", "statediagram");
	public static final DiagramType COMPONENT = new DiagramType("Component Diagram", "ComponentDiagram", "componentdiagram");
	public static final DiagramType DEPLOYMENT = new DiagramType("Deployment Diagram", "DeploymentDiagram", "deploymentdiagram");
	public static final DiagramType GLOSSARY = new DiagramType("Glossary", "GlossaryGrid", "grid");
	public static final DiagramType BUSINESS_RULE = new DiagramType("Business Rule", "BusinessRuleGrid", "grid");
	public static final DiagramType USE_CASE_DESCRIPTION = new DiagramType("Use Case Description", "UseCaseDescription", "ucd");
	public static final DiagramType USER_STORY = new DiagramType("User Story", "UserStory", "uex");
	public static final DiagramType RACI = new DiagramType("RACI Chart", "RACIChart", "chart");
	public static final DiagramType CHART = new DiagramType("Chart", "Chart", "chart");
	public static final DiagramType REPORT = new DiagramType("Report", "ReportDiagram", "report");
	public static final DiagramType MODEL_ELEMENT = new DiagramType("Model Element", "Model", "element");

	public Object[] getChildren(Object element) {
		return element instanceof DiagramTreeNode ? ((DiagramTreeNode) element).getChildren() : new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
