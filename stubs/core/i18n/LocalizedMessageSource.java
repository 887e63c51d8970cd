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
}
