package com.vp.vpsde.nb;

import javax.swing.SwingUtilities;

import org.openide.filesystems.RepositoryEvent;
import org.openide.filesystems.RepositoryListener;
import org.openide.filesystems.RepositoryReorderedEvent;

/**
 * Waits for the default repository to get its first file system, then schedules the SDE start once
 * on the event dispatch thread; the start detaches this listener.
 */
class NBInit$AutoStartRepositoryListener implements RepositoryListener {

	public NBInit$AutoStartRepositoryListener() {
		super();
	}

	@Override
	public void fileSystemAdded(RepositoryEvent ev) {
		// The flag stops later file systems, added before the start detaches this listener, from
		// scheduling the start again.
		if (!NBInit.autoStartScheduled) {
			NBInit.autoStartScheduled = true;
			// Only queued here; the start runs later on the event dispatch thread, after this
			// event has returned.
			SwingUtilities.invokeLater(new NBInit$AutoStartRepositoryListener$StartRunnable(this));
		}
	}

	@Override
	public void fileSystemRemoved(RepositoryEvent ev) {
	}

	@Override
	public void fileSystemPoolReordered(RepositoryReorderedEvent ev) {
	}
}
