// Stand-in for the modelling core's missing diagram: a diagram whose content lies in a workspace that is not there.
package v.diagram;

import app.diagram.Diagram;

public class MissingDiagram extends Diagram {

	public MissingDiagram(String id, String type, String name) {
		super(id, type, name);
	}
}
