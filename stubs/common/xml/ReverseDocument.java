// Stand-in for the core's XML document (plug-in files): a JDOM document.
package common.xml;

import org.jdom.Document;
import org.jdom.Element;

public class ReverseDocument {

	private final Document _document;

	public ReverseDocument(Document document) {
		_document = document;
	}

	public Document getDocument() {
		return _document;
	}

	/** Null when the document has no root yet. */
	public ReverseElement getRootElement() {
		return _document.hasRootElement() ? new ReverseElement(_document.getRootElement()) : null;
	}

	public ReverseElement addRootElement(String name) {
		Element root = new Element(name);
		_document.setRootElement(root);
		return new ReverseElement(root);
	}
}
