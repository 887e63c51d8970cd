// Stand-in for the modelling core's localized messages: the one language here is the text the code gives.
package core.i18n;

public class LocalizedMessageSource {

	private static final LocalizedMessageSource INSTANCE = new LocalizedMessageSource();

	public static LocalizedMessageSource getInstance() {
		return INSTANCE;
	}

	public String translate(String text) {
		return text;
	}

	public String getText(String text) {
		return translate(text);
	}

	/** The pattern's {0}, {1} ... filled with the arguments, as MessageFormat does. */
	public String format(String pattern, Object... arguments) {
		return java.text.MessageFormat.format(translate(pattern), arguments);
	}
}
