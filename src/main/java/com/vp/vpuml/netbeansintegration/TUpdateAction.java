/*
 * NetBeans toolbar action that updates the model. It sets the bridge's current project and model
 * as current, refreshes the diagram view, and shows a ModelRef for them with the default update
 * options. Progress is first unsuppressed, then locked for the refresh and the show. The lock is
 * released in a finally block, so an exception cannot leave it set. It uses the same start-up and
 * running-operation guards and the same threading rule as TGoToAction.
 */
package com.vp.vpuml.netbeansintegration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

import core.arm.ModelController;
import internal.state.OperationGuard;
import internal.state.ProgressState;
import core.teamwork.UpdateOptions;
import internal.session.SessionHolder;
import internal.bridge.NodeBridge;
import internal.bridge.RuntimeState;
import internal.node.ModelRef;
import internal.icon.IconLoader;
import v.product.ProductInfo;

public class TUpdateAction extends CallableSystemAction {
	public TUpdateAction() {
	}

	public void performAction() {
		if (RuntimeState.isStarting() && SessionHolder.getInstance().getCurrentSession() == null)
			return;
		
		if (OperationGuard.getInstance().isRunning())
			return;
		
		Runnable doUpdate = new Runnable() {
			public void run() {
				// Unlike the lock, the unsuppression is not undone afterwards.
				ProgressState.getInstance().setSuppressed(false);
				// Locked around refresh and show.
				ProgressState.getInstance().setLocked(true);
				try {
				NodeBridge.getInstance().setCurrent(NodeBridge.getInstance().getCurrentProject(), NodeBridge.getInstance().getCurrentModel());
				ModelController.getInstance().getDiagramView().refresh();
				ModelController.getInstance().getDiagramView().show( new ModelRef(NodeBridge.getInstance().getCurrentProject(), NodeBridge.getInstance().getCurrentModel()), UpdateOptions.getInstance().getDefaults(), true);
				} finally {
				ProgressState.getInstance().setLocked(false);
				}
			}
		};

		// Off the event thread the update runs on a new thread, and performAction returns at once,
		// before the lock is taken.
		if (RuntimeState.isEventThread())
			doUpdate.run();
		else
			new Thread(doUpdate).start();
	}
	
	public String getName() {
		return "Update " + ProductInfo.getShortName() + " Model";
	}
	
	public Component getToolbarPresenter() {
		JButton button = new JButton();
		button.setToolTipText(getName());
		
		button.setIcon(IconLoader.loadIcon("icons/eclipse/UpdateModel.gif"));

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TUpdateAction.this.performAction();
			}
		});
		
		return button;
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
