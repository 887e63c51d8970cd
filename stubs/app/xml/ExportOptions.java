// Stand-in for the modelling core's XML export options that a tool implements.
package app.xml;

import app.diagram.Diagram;
import app.model.ElementFeature;
import core.model.ModelElement;

public abstract class ExportOptions {

	private final ExportSettings settings = new ExportSettings();

	public ExportSettings getSettings() {
		return settings;
	}

	/** Whether the diagram's image is written beside the XML. */
	public abstract boolean includeDiagram(Diagram diagram);

	public abstract boolean includeElement(ModelElement element, ElementFeature feature);
}
