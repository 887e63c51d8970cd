/*
 * Runs the SDE start action once, then removes the repository listener it was given, so that
 * listener no longer reacts to repository events.
 */
package com.vp.vpsde.nb;

import org.openide.filesystems.Repository;

import v.nbstart.StartSdeAction;

class NBInit$AutoStartRepositoryListener$StartRunnable implements Runnable {

	private NBInit$AutoStartRepositoryListener listener;

	public NBInit$AutoStartRepositoryListener$StartRunnable(NBInit$AutoStartRepositoryListener source) {
		super();
		listener = source;
	}

	@Override
	public void run() {
		new StartSdeAction().actionPerformed(null);
		Repository.getDefault().removeRepositoryListener(this.listener);
	}
}
