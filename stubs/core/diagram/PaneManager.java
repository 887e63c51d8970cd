// Stand-in for the modelling core's pane manager: puts each pane of the application into the frame it is given.
package core.diagram;

import java.awt.Frame;
import java.awt.Label;

public class PaneManager {

	public void showClassRepositoryTree(Frame frame) {
		show(frame, "Class Repository Tree");
	}

	public void showDiagramBacklog(Frame frame) {
		show(frame, "Diagram Backlog");
	}

	public void showDescriptionPane(Frame frame) {
		show(frame, "Description Pane");
	}

	public void showDiagramTree(Frame frame) {
		show(frame, "Diagram Tree");
	}

	public void showLogicalView(Frame frame) {
		show(frame, "Logical View");
	}

	public void showMessagePane(Frame frame) {
		show(frame, "Message Pane");
	}

	public void showModelTree(Frame frame) {
		show(frame, "Model Tree");
	}

	public void showORMPane(Frame frame) {
		show(frame, "ORM Pane");
	}

	public void showPreviewPane(Frame frame) {
		show(frame, "Preview Pane");
	}

	public void showPropertyPane(Frame frame) {
		show(frame, "Property Pane");
	}

	public void showStencilPane(Frame frame) {
		show(frame, "Stencil Pane");
	}

	public void showTeamworkFiles(Frame frame) {
		show(frame, "Teamwork Files");
	}

	/** The pane, here a label with its title, takes the frame's place of what it showed. */
	private void show(Frame frame, String title) {
		frame.removeAll();
		frame.add(new Label(title));
		frame.validate();
	}
}
