// Stand-in for the core's XML attribute (plug-in files): a JDOM attribute.
package common.xml;

import org.jdom.Attribute;

public class ReverseAttribute {

	private final Attribute _attribute;

	ReverseAttribute(Attribute attribute) {
		_attribute = attribute;
	}

	public String getValue() {
		return _attribute.getValue();
	}
}
