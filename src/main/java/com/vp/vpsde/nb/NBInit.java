/*
 * Installs the NetBeans module. The constructor runs product setup, unpacks sde.zip from beside
 * the module jar into the install directory when no "sde" folder exists yet, and performs one-time
 * startup. When the system property named after this class is true, it also adds an auto-start
 * repository listener. restored schedules the start action on the Swing thread once the repository
 * has file systems, then removes that listener. closing closes the project, shuts the manager down
 * and releases and saves the license if that has not happened yet. The static flags keep startup,
 * listener registration and auto-start scheduling to once even if several instances are built.
 */
package com.vp.vpsde.nb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.openide.filesystems.Repository;
import org.openide.modules.ModuleInstall;

import v.boot.EarlyInit;
import core.diagnostics.ErrorReporter;
import core.license.LicenseInfo;
import internal.arm.MetadataLocator;
import v.nbsde.SdeLifecycleListener;
import v.nbsde.SdeManager;
import v.nbsde.StartupAgent;
import v.nbstart.ListenerRegistry;
import v.nbstart.StartSdeAction;
import v.nbutil.DebugLog;
import v.nbutil.ProgressTracker;
import v.product.Initializer;
import v.product.NativeSetup;
import v.ui.UiInitializer;

public class NBInit extends ModuleInstall {

	private static boolean startupDone = false;
	private static ListenerRegistry sdeManager = new ListenerRegistry();
	private static boolean listenerAdded = false;

	public NBInit() {

		//初期化
		Initializer.init();
		NativeSetup.setup();
		MetadataLocator.init();

		// The path is relative, so the sde.debug file is looked for in the process working
		// directory.
		if (new File("sde.debug").exists()) {
			ErrorReporter.setDebug(true);
		}

		extractSdeZip();
		DebugLog.log(" -------vpsde--------NBInit------------ 20151115, " + new Date());

		EarlyInit.perform();

		initializeOnce();

		//UI startup via Repository listener
		String property = System.getProperty(getClass().getName());

		// Boolean.valueOf accepts "true" in any letter case. Any other value leaves auto-start
		// off.
		if (property != null && Boolean.valueOf(property)) {
			if (!listenerAdded) {
				listenerAdded = true;
				autoStartListener = new NBInit$AutoStartRepositoryListener();

				Repository.getDefault().addRepositoryListener(autoStartListener);
			}
		}

	}

	/**
	 * Does nothing when the sde folder already exists or when no sde.zip sits in the folder of the
	 * jar holding this class. Otherwise it copies each file entry to the install directory under
	 * its entry path. A zip or I/O error is logged and the sde folder is removed, so the next
	 * start tries again.
	 */
	private void extractSdeZip() {
		String sdeDir = Initializer.getInstallDirectory();

		//already deployed
		File destSde = new File(sdeDir, "sde");
		if (destSde.exists())
			return;

		//find metadata zip
		String strPathClass = getClass().getResource("/com/vp/vpsde/nb/NBInit.class").getPath();
		// A jar resource path looks like
		// "file:/opt/my%20mods/m.jar!/com/vp/vpsde/nb/NBInit.class". Dropping the first five
		// characters and URL-decoding the part before the last '!' gives "/opt/my mods/m.jar".
		strPathClass = strPathClass.substring(5); // remove "file:"
		{
			int bangIdx = strPathClass.lastIndexOf('!');
			if (bangIdx != -1) {
				strPathClass = URLDecoder.decode(strPathClass.substring(0, bangIdx));
			}
		}

		String metadataDir = new File(strPathClass).getParent();
		File zipFile = new File(metadataDir, "sde.zip");
		if (!zipFile.exists())
			return;

		//extract
		try {
			ZipFile zip = new ZipFile(zipFile);
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory())
					continue;

				InputStream stream = zip.getInputStream(entry);
				File dest = new File(sdeDir, entry.getName());
				// Creates the folders for nested entries before the file is opened for writing.
				dest.getParentFile().mkdirs();
				FileOutputStream output = new FileOutputStream(dest);
				try {
					byte[] readBuffer = new byte[8192];
					int bytesIn = 0;
					// read returns -1 at the end of the entry, which stops the copy.
					while ((bytesIn = stream.read(readBuffer)) > 0) {
						output.write(readBuffer, 0, bytesIn);
					}
				} finally {
					output.close();
					stream.close();
				}
			}
			zip.close();
		} catch (ZipException e) {
			ErrorReporter.logError(e);
			deleteRecursively(destSde);
		} catch (IOException e) {
			ErrorReporter.logError(e);
			deleteRecursively(destSde);
		}
	}

	/**
	 * Deletes children before their parent because a directory can only be deleted once it is
	 * empty. listFiles returns null for plain files, which ends the recursion.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public boolean closing() {
		// All the shutdown work happens only while the manager is not yet shut down, so a second
		// call skips it.
		if (!SdeManager.getInstance().isShutDown()) {
			ProgressTracker.begin();
			DebugLog.log(" -------vpsde--------closing------------");
			sdeManager.remove(SdeLifecycleListener.getInstance());
			SdeManager.getInstance().closeProject(true, true);
			SdeManager.getInstance().shutDown();
			// The license is released and saved only when both the info object and its license
			// exist.
			if (LicenseInfo.getInstance() != null && LicenseInfo.getInstance().getLicense() != null) {
				LicenseInfo.getInstance().getLicense().getUsage().release();
				LicenseInfo.getInstance().getLicense().saveLicense();
			}
		}

		// The result is super's answer, so this method does not block closing on its own.
		return super.closing();
	}

	@Override
	public void restored() {
		super.restored();

		String property = System.getProperty(getClass().getName());

		//Autostart SDE if requested
		if (property != null && Boolean.valueOf(property)) {
			//Do not start before the file system repository is initialized
			if (Repository.getDefault().getFileSystems().hasMoreElements() && !autoStartScheduled) {
				autoStartScheduled = true;
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						new StartSdeAction().actionPerformed(null);
						//Detach from previous defined autostart listener
						if (autoStartListener != null) {
							Repository.getDefault().removeRepositoryListener(autoStartListener);
						}
					}
				});
			}
		}
	}

	/**
	 * Static, so only the first restored call across all instances schedules the start.
	 */
	static boolean autoStartScheduled = false;
	/**
	 * Set only by the instance whose constructor first added the listener, so other instances see
	 * null here.
	 */
	NBInit$AutoStartRepositoryListener autoStartListener = null;

	@Override
	public void uninstalled() {
		super.uninstalled();
	}

	/**
	 * UI initialization must run on the Swing event thread. It runs there directly if the caller
	 * is already on it, and is queued otherwise.
	 */
	private void initializeOnce() {
		if (!startupDone) {

			startupDone = true;

			StartupAgent startupAgent = new StartupAgent();
			startupAgent.start();
			sdeManager.add(SdeLifecycleListener.getInstance());
			if (SwingUtilities.isEventDispatchThread()) {
				UiInitializer.getInstance().initialize();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						UiInitializer.getInstance().initialize();
					}
				});
			}
		}
	}
}
