// Stand-in for the integration's Print Preview: shows the current model's diagrams as they would print.
package internal.menu;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import app.diagram.Diagram;
import app.xml.XmlOutput;
import common.dialogs.UiDialogs;

public class PreviewAction extends ModelMenuAction {

	public PreviewAction() {
		super("Print Preview");
	}

	protected void perform() {
		Box pages = Box.createVerticalBox();
		for (Diagram diagram : model().getDiagramRegistry().getDiagrams()) {
			pages.add(new JLabel(diagram.getName(), new ImageIcon(XmlOutput.image(diagram, true)), JLabel.LEFT));
		}
		UiDialogs.showMessage(null, new JScrollPane(pages), "Print Preview", JOptionPane.PLAIN_MESSAGE);
	}
}
