// Stand-in for the modelling core's XML namer: turns model names into valid XML names for the simple form.
package app.xmlnaming;

public class XmlNamer {

	/** Letters, digits, '_', '-' and '.' stay; anything else becomes '_', and a name may not start with a digit, '-' or '.'. */
	public String toXmlName(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		}
		if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}
}
