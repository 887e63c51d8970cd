// Stand-in for the modelling core's HTML helpers: HTML documentation as plain text.
package core.html;

public class HtmlUtilities {

	/** The text of the HTML: line breaks for br, p and div, tags dropped, the common entities decoded. */
	public static String toPlainText(String html) {
		if (html == null) {
			return null;
		}
		String text = html.replaceAll("(?is)<head.*?</head>", "").replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n")
				.replaceAll("<[^>]*>", "");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
		return text.trim();
	}
}
