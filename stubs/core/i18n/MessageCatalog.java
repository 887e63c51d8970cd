// Stand-in for the modelling core's message catalog: a static way to the localized messages (core.i18n.LocalizedMessageSource).
package core.i18n;

public class MessageCatalog {

	public static String getText(String key) {
		return LocalizedMessageSource.getInstance().getText(key);
	}
}
