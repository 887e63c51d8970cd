/*
 * NetBeans toolbar action that passes the IDE's selected nodes to the diagram view for selection.
 * A node the bridge recognizes as a model node becomes a NodeEntry of its type and key. Any other
 * node becomes the element the bridge maps it to, and a node with no element is dropped. Its
 * guards match those of TGoToAction and TUpdateAction, but all of its work runs on the calling
 * thread.
 */
package com.vp.vpuml.netbeansintegration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

import core.arm.ModelController;
import internal.state.OperationGuard;
import internal.state.ProgressState;
import internal.session.SessionHolder;
import internal.node.NodeEntry;
import internal.bridge.NodeBridge;
import internal.bridge.RuntimeState;
import internal.icon.IconLoader;
import v.product.ProductInfo;

public class TSelectInAction extends CallableSystemAction {
	public TSelectInAction() {
	}

	public void performAction() {
		if (RuntimeState.isStarting() && SessionHolder.getInstance().getCurrentSession() == null)
			return;
		
		if (OperationGuard.getInstance().isRunning())
			return;
		
		Node[] nodes = NodeBridge.getInstance().getSelectedNodes();
		int elementCount = nodes.length;
		
		Vector<Object> selectedNodes = new Vector<Object>();
		
		// For example, three selected nodes, of which one is a model node and one maps to a null
		// element, yield two entries: a NodeEntry and the third node's element.
		for (int i = 0; i < elementCount; ++i) {
			if (NodeBridge.getInstance().isModelNode(nodes[i])) {
				selectedNodes.add(new NodeEntry(NodeBridge.getInstance().getNodeType(nodes[i]), NodeBridge.getInstance().getNodeKey(nodes[i])));
			}
			else {
				Object obj = NodeBridge.getInstance().getNodeElement(nodes[i]);
				
				if (obj != null)
					selectedNodes.add(obj);
			}
		}
		
		// Runs even when nothing was collected, as do the refresh and the unsuppress step below.
		NodeBridge.getInstance().setCurrent(NodeBridge.getInstance().getCurrentProject(), NodeBridge.getInstance().getCurrentModel());
		
		if (selectedNodes.size() > 0) {
			elementCount = selectedNodes.size();
			// Only a non-empty selection is sent to the view; the refresh below runs either way.
			ModelController.getInstance().getDiagramView().select(selectedNodes.toArray());
		}
		
		ModelController.getInstance().getDiagramView().refresh();
		ProgressState.getInstance().setSuppressed(false);
	}
	
	public String getName() {
		return "Select in " + ProductInfo.getShortName();
	}

	public Component getToolbarPresenter() {
		JButton button = new JButton();
		button.setToolTipText(getName());
		
		button.setIcon(IconLoader.loadIcon("icons/eclipse/SelectInVPUML.gif"));

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TSelectInAction.this.performAction();
			}
		});
		
		return button;
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
