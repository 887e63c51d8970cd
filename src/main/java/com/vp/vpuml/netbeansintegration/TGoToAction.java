/*
 * NetBeans toolbar action that sets the bridge's current project and model as current, refreshes
 * the diagram view and then clears progress suppression. It does nothing while start-up is under
 * way with no session, or while another guarded operation is running. The toolbar button's icon
 * depends on the product variant, and a click on it calls performAction.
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
import internal.session.SessionHolder;
import internal.bridge.NodeBridge;
import internal.bridge.RuntimeState;
import internal.icon.IconLoader;
import v.product.ProductInfo;

public class TGoToAction extends CallableSystemAction {
	public TGoToAction() {
	}

	public void performAction() {
		// Both conditions must hold for the early return; during start-up with a session present,
		// the action still proceeds.
		if (RuntimeState.isStarting() && SessionHolder.getInstance().getCurrentSession() == null)
			return;
		
		if (OperationGuard.getInstance().isRunning())
			return;
		
		Runnable doSelect = new Runnable() {
			public void run() {
				NodeBridge.getInstance().setCurrent(NodeBridge.getInstance().getCurrentProject(), NodeBridge.getInstance().getCurrentModel());
				ModelController.getInstance().getDiagramView().refresh();
				ProgressState.getInstance().setSuppressed(false);
			}
		};

		// On the event thread the work runs inline; from any other thread it runs on a new thread,
		// and performAction returns without waiting for it.
		if (RuntimeState.isEventThread())
			doSelect.run();
		else
			new Thread(doSelect).start();
	}
	
	public String getName() {
		return "Go to " + ProductInfo.getShortName() + "";
	}

	public Component getToolbarPresenter() {
		JButton button = new JButton();
		button.setToolTipText(getName());
		
		// the 'a' variant uses the DB Visual Architect icon
		if (ProductInfo.variant == 'a') {
			button.setIcon(IconLoader.loadIcon("icons/DBVA/DBVisualArchitectIcon16.png"));
		}
		else
			button.setIcon(IconLoader.loadIcon("icons/VisualParadigm16.png"));

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TGoToAction.this.performAction();
			}
		});
		
		return button;
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
