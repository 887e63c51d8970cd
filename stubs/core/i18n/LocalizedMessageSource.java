// Stand-in for the modelling core's localized messages: the English text is the key, arguments filled in with MessageFormat.
package core.i18n;

import java.text.MessageFormat;

public class LocalizedMessageSource {

	private static final LocalizedMessageSource INSTANCE = new LocalizedMessageSource();

	public static LocalizedMessageSource getInstance() {
		return INSTANCE;
	}

	/** The message for the key; the stand-in has only the English messages, which are their keys. */
	public String getText(String key) {
		return key;
	}

	/** The message with {0}, {1} ... replaced by the arguments. */
	public String getMessage(String key, Object[] arguments) {
		return MessageFormat.format(getText(key).replace("'", "''"), arguments);
	}

	public String getMessage(String key) {
		return getText(key);
	}

	public String format(String key, Object... arguments) {
		return getMessage(key, arguments);
	}

	public String translate(String key) {
		return getText(key);
	}

	public String localize(String key) {
		return getText(key);
	}

	public String getString(String key) {
		return getText(key);
	}

	/** The message with {0} replaced by the one argument. */
	public String getMessage(String key, String argument) {
		return getMessage(key, new Object[] { argument });
	}

	public String format(String key) {
		return getText(key);
	}

	public String formatMessage(String key, Object[] arguments) { return format(key, arguments); }
	public String localize(String key, Object[] arguments) { return format(key, arguments); }
	public String formatText(String key, Object[] arguments) {
		return getMessage(key, arguments);
	}

	public String getFormattedString(String key, Object[] arguments) {
		return getMessage(key, arguments);
	}
}
