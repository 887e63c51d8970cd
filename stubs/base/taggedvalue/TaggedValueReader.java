// Stand-in for the modelling core's tagged value helper under another name (shared.taggedvalue.TaggedValueHelper).
package base.taggedvalue;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.xsd.XsdXmlElement;

import shared.taggedvalue.TaggedValueHelper;

public class TaggedValueReader extends TaggedValueHelper {

	public static XsdXmlElement read(ITemplateObject object) { return toXmlElement(object, DEFAULT_EXCLUDES); }
}
