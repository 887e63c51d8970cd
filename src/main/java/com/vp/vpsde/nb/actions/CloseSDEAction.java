/*
 * Popup action that closes the open SDE project. It is enabled only when the selected file is that
 * project's file. The close runs on a new thread unless RuntimeFlags requires synchronous work,
 * and any exception is shown to the user.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.filesystems.FileObject;
import org.openide.util.actions.Presenter;

import core.diagnostics.ErrorReporter;
import core.i18n.LocalizedMessageSource;
import v.nbaction.BaseAction;
import v.nbsde.SdeManager;
import v.nbutil.ProgressTracker;
import v.product.ProductInfo;
import v.resources.ImageResources;
import v.selection.SelectionTracker;
import v.ui.RuntimeFlags;

public class CloseSDEAction extends BaseAction implements Presenter.Popup {

	public CloseSDEAction() {
		super(LocalizedMessageSource.getInstance().format("Close {0}", new String[]{ProductInfo.getProductName()}), ImageResources.load("icons/sde/vpsde_eclipse_closeModel.gif"));
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {

		final Runnable runnable = new Runnable() {

			public void run() {
				try {
					SdeManager manager = SdeManager.getInstance();
					ProgressTracker.begin();
					manager.closeProject(true, true);
				} catch (Exception ex) {
					ErrorReporter.showError(ex);
				} finally {
					// Placed in finally so the progress begun above is ended even when
					// closeProject throws.
					ProgressTracker.end();
				}
			}
		};

		if (RuntimeFlags.isSynchronous()) {
			runnable.run();
		} else {
			new Thread(runnable).start();
		}
	}

	/**
	 * Returns false when nothing is selected or when the selection is not the open project's file.
	 */
	protected boolean isActionEnabled() {
		FileObject selectedFo = SelectionTracker.getInstance().getSelectedFileObject();
		if (selectedFo != null) {
			return SdeManager.getInstance().isProjectOpen() && selectedFo.equals(SdeManager.getInstance().getProjectFile());
		}
		return false;
	}
}
