// Stand-in for the modelling core's XML type map: the element name the simple form gives each model type.
package app.xmlnaming;

public class XmlTypeMap {

	/** The simple form names an element after its model type. */
	public String getElementName(String modelType) {
		return modelType;
	}
}
