/*
 * Popup action that opens an SDE project, closing any project that is already open first. The work
 * runs on a new thread unless RuntimeFlags requires synchronous work, and exceptions are shown to
 * the user. When OpenSdeCheck disallows it, the action does nothing at all.
 */
package com.vp.vpsde.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.openide.filesystems.FileObject;
import org.openide.util.actions.Presenter;

import v.codesync.OpenSdeCheck;
import core.diagnostics.ErrorReporter;
import core.i18n.LocalizedMessageSource;
import v.nbaction.BaseAction;
import v.nbsde.SdeManager;
import v.nbutil.ProgressTracker;
import v.product.ProductInfo;
import v.resources.ImageResources;
import v.selection.SelectionTracker;
import v.ui.RuntimeFlags;

public class OpenSDEAction extends BaseAction implements Presenter.Popup {

	public OpenSDEAction() {
		super(LocalizedMessageSource.getInstance().format("Open {0}", new String[]{ProductInfo.getProductName()}), ImageResources.load("icons/sde/vpsde_eclipse_openModel.gif"));
	}

	public JMenuItem getPopupPresenter() {
		return new JMenuItem(this);
	}

	protected void performAction(ActionEvent e) {
		if (!OpenSdeCheck.isAllowed()) {
			return;
		}

		final Runnable runnable = new Runnable() {

			public void run() {
				try {
					SdeManager manager = SdeManager.getInstance();
					FileObject fileObject = null;
					// When the selection flag is off, fileObject stays null and openProject
					// receives null.
					if (RuntimeFlags.isSelectionEnabled()) {
						fileObject = SelectionTracker.getInstance().getSelectedFileObject();
					}
					if (manager.isProjectOpen()) {
						ProgressTracker.begin();
						// The second flag is false here, whereas CloseSDEAction passes true.
						manager.closeProject(true, false);
						ProgressTracker.end();
					}
					// The project is opened only when prepareOpen returns true.
					if (manager.prepareOpen()) {
						manager.openProject(fileObject, null);
					}
				} catch (Exception ex) {
					ErrorReporter.showError(ex);
				}
			}
		};

		if (RuntimeFlags.isSynchronous()) {
			runnable.run();
		} else {
			new Thread(runnable).start();
		}
	}

	protected boolean isActionEnabled() {
		FileObject selectedFo = SelectionTracker.getInstance().getSelectedFileObject();
		if (selectedFo != null) {
			// With a selection, this action is enabled in exactly the cases where CloseSDEAction
			// is disabled. With no selection, both are disabled.
			return !(SdeManager.getInstance().isProjectOpen() && selectedFo.equals(SdeManager.getInstance().getProjectFile()));
		}
		return false;
	}
}
