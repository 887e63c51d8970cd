// Stand-in for the modelling core's diagram icons: the icon of each diagram type.
package v.diagram;

import java.net.URL;

import javax.swing.ImageIcon;

public class DiagramIconRegistry {

	private static final DiagramIconRegistry INSTANCE = new DiagramIconRegistry();

	public static DiagramIconRegistry getInstance() {
		return INSTANCE;
	}

	/** The icon at icons/VPUML/diagram/TYPE.png on the class path; null for a type without one (or none). */
	public ImageIcon getIcon(String diagramType) {
		URL url = diagramType == null ? null : getClass().getClassLoader().getResource("icons/VPUML/diagram/" + diagramType + ".png");
		return url == null ? null : new ImageIcon(url);
	}
}
