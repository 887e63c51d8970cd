// Stand-in for the modelling core's project launcher: holds the project a tool opens, and the frame that owns its dialogs.
package app.elements;

import java.awt.Component;
import java.io.File;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.editor.DiagramElementModel;
import app.project.Project2;

public class ProjectLauncher {

	private final Project2 project = new Project2();
	private final FrameManager frameManager = new FrameManager();
	private boolean launched;

	/** The mode says what the launch is for; the stand-in opens projects the same way in each. */
	public ProjectLauncher(int mode) {
	}

	/** The launcher's project: empty until a project file is read into it. */
	public Project2 getProject() {
		return project;
	}

	public FrameManager getFrameManager() {
		return frameManager;
	}

	/** Reads the project file into the launcher's project; false, after saying why, when it cannot. */
	public boolean openProject(String path, boolean readOnly, boolean upgrade, Component parent) {
		return CmdSupport.loadProject(new File(path), project);
	}

	/** Opens the project the tool run's -project argument names, as a dispatched ProjectLaunchTask does. */
	public void launch() {
		String path = CmdSupport.getArguments().getProperty("project");
		launched = path != null && CmdSupport.loadProject(new File(path), project);
	}

	/** The project once a launch has opened it; null before, or when it could not. */
	public Project2 getLaunchedProject() {
		return launched ? project : null;
	}

	/** Whether the diagram's model is opened with the project; every one is by default. */
	public boolean acceptDiagram(Diagram diagram, DiagramElementModel model) {
		return true;
	}

	/** The frames of a launched project. */
	public static class FrameManager {

		private Component ownerFrame;

		/** The window that owns the dialogs of the run. */
		public void setOwnerFrame(Component ownerFrame) {
			this.ownerFrame = ownerFrame;
		}
	}
}
