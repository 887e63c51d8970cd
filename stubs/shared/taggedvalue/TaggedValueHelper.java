// Stand-in for the modelling core's tagged value helper: an element's tagged values read as XML paths.
package shared.taggedvalue;

import java.util.Arrays;
import java.util.Iterator;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.xsd.XsdXmlElement;

public class TaggedValueHelper {

	/** The tagged values that are settings of the generator, not XML content. */
	public static final String[] DEFAULT_EXCLUDES = { "Namespace", "NamespacePrefix" };

	/**
	 * The element's tagged values as one XML element (named after the element): a name
	 * "a/b@c" sets attribute c of child b of child a, "a/b" sets the text of that child, "@c" or
	 * "c" an attribute of the element itself. A path whose last element already has that
	 * attribute starts a sibling of the same name (so several xs:enumeration@value give several
	 * elements). The tagged value's documentation documents the element the path ends at.
	 * Names in excludes are left out.
	 */
	public static XsdXmlElement toXmlElement(ITemplateObject object, String[] excludes) {
		XsdXmlElement root = new XsdXmlElement(object.getName());
		for (Iterator it = object.taggedValueIterator(); it.hasNext();) {
			TemplateTaggedValue taggedValue = (TemplateTaggedValue) it.next();
			String name = taggedValue.getName();
			if (name == null || name.length() == 0 || excludes != null && Arrays.asList(excludes).contains(name)) {
				continue;
			}
			ITemplateObject valueObject = taggedValue.getValue();
			String value = valueObject == null || valueObject.getName() == null ? "" : valueObject.getName();
			int at = name.lastIndexOf('@');
			String path = at >= 0 ? name.substring(0, at) : name.indexOf('/') >= 0 || name.indexOf(':') >= 0 ? name : "";
			String attribute = at >= 0 ? name.substring(at + 1) : path.length() == 0 ? name : null;
			XsdXmlElement element = root;
			String[] steps = path.length() == 0 ? new String[0] : path.split("/");
			for (int i = 0; i < steps.length; i++) {
				XsdXmlElement child = element.getChild(steps[i]);
				boolean last = i == steps.length - 1;
				if (child == null || last && (attribute != null ? child.getAttribute(attribute) != null : child.getValue() != null)) {
					child = new XsdXmlElement(steps[i]);
					element.addChild(child);
				}
				element = child;
			}
			if (attribute != null) {
				element.setAttribute(attribute, value);
			} else {
				element.setValue(value);
			}
			if (element != root && taggedValue.getDocumentation() != null && taggedValue.getDocumentation().length() > 0) {
				element.setDocumentation(taggedValue.getDocumentation());
			}
		}
		return root;
	}
}
