// Stand-in for the modelling core's XML export settings: the options and the naming of the simple form.
package app.xml;

import app.xmlnaming.XmlNamer;
import app.xmlnaming.XmlTypeMap;

public class ExportSettings {

	private final XmlOptions xmlOptions = new XmlOptions();
	private final XmlNamer namer = new XmlNamer();
	private final XmlTypeMap typeMap = new XmlTypeMap();

	public XmlOptions getXmlOptions() {
		return xmlOptions;
	}

	public XmlNamer getNamer() {
		return namer;
	}

	public XmlTypeMap getTypeMap() {
		return typeMap;
	}
}
