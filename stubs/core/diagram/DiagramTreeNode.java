// Stand-in for the modelling core's tree of diagram types: categories holding diagram types.
package core.diagram;

import java.util.ArrayList;
import java.util.List;

import core.ui.DiagramTypeTreeProvider;

public class DiagramTreeNode {

	private static DiagramTreeNode root;

	private final String name;
	private final List<Object> children = new ArrayList<Object>();

	public DiagramTreeNode(String name, Object... children) {
		this.name = name;
		for (Object child : children) {
			this.children.add(child);
		}
	}

	/** The root: a category per kind of diagram, each with its types. */
	public static synchronized DiagramTreeNode getRoot() {
		if (root == null) {
			root = new DiagramTreeNode("",
					new DiagramTreeNode("UML", DiagramTypeTreeProvider.CLASS, DiagramTypeTreeProvider.USE_CASE, DiagramTypeTreeProvider.SEQUENCE,
							DiagramTypeTreeProvider.ACTIVITY, DiagramTypeTreeProvider.STATE_MACHINE, DiagramTypeTreeProvider.COMPONENT,
							DiagramTypeTreeProvider.DEPLOYMENT),
					new DiagramTreeNode("Requirements", DiagramTypeTreeProvider.GLOSSARY, DiagramTypeTreeProvider.BUSINESS_RULE,
							DiagramTypeTreeProvider.USE_CASE_DESCRIPTION, DiagramTypeTreeProvider.USER_STORY),
					new DiagramTreeNode("Project Management", DiagramTypeTreeProvider.RACI, DiagramTypeTreeProvider.CHART),
					new DiagramTreeNode("Others", DiagramTypeTreeProvider.REPORT, DiagramTypeTreeProvider.MODEL_ELEMENT));
		}
		return root;
	}

	/** The child categories and diagram types, in order. */
	public Object[] getChildren() {
		return children.toArray();
	}

	public String toString() {
		return name;
	}
}
