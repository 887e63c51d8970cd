// Stand-in for the modelling core's text formats: the name of the format plain text is kept in.
package core.text;

public class TextFormats {

	/** The format of plain text, which a text object made without a format of its own is kept in. */
	public static String defaultFormat() {
		return "text/plain";
	}
}
