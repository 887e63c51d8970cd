// Stand-in for the modelling core's model transfer: exports an IDE project's model to a project file in the IDE project's folder and imports it back.
package core.integration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingUtilities;

import org.eclipse.jdt.core.IJavaProject;

import app.cli.CmdSupport;
import app.project.Project2;
import app.xml.XmlImporter;
import core.arm.ModelController;
import core.diagnostics.ErrorReporter;

/**
 * The file is PROJECT.vpp in the IDE project's folder, so that it goes with the sources; export
 * writes the model there, import merges it into the model (elements matched by type and name), made
 * when the project has none.
 */
public class ModelTransfer {

	public static File getTransferFile(IJavaProject project) {
		return new File(project.getProject().getLocation().toFile(), project.getElementName() + ".vpp");
	}

	/** A project with a model can be exported. */
	public static boolean canExport(IJavaProject project) {
		return SyncManager.getInstance().hasModel(project);
	}

	/** Writes the project's saved model to the export file. */
	public static void exportProject(IJavaProject project) throws IOException {
		Project2 model = CmdSupport.openProject(SyncManager.getInstance().getModelFile(project));
		if (model == null || !model.exportSelection(getTransferFile(project), true)) {
			throw new IOException("Cannot export the model of " + project.getElementName());
		}
	}

	/** Reads the export file into the project's model and saves it; later on the Swing thread when invokeLater. */
	public static void importProject(final IJavaProject project, final ImportCallback callback, boolean invokeLater) {
		Runnable work = new Runnable() {
			public void run() {
				File file = SyncManager.getInstance().getModelFile(project);
				boolean added = !file.exists();
				try (InputStream in = new FileInputStream(getTransferFile(project))) {
					Project2 model = CmdSupport.openProject(file, true);
					XmlImporter.importXml(model, in, getTransferFile(project).getParentFile(), true, false, false);
					file.getParentFile().mkdirs();
					model.saveAs(file, null);
				} catch (IOException e) {
					ErrorReporter.report(e);
					return;
				}
				ModelController.getInstance().getController().refresh();
				callback.onFinished(added);
			}
		};
		if (invokeLater) {
			SwingUtilities.invokeLater(work);
		} else {
			work.run();
		}
	}
}
