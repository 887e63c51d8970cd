// Stand-in for the integration's messages: core.i18n.LocalizedMessageSource under another name.
package internal.integration;

import core.i18n.LocalizedMessageSource;

public class Messages extends LocalizedMessageSource {

	private static final Messages INSTANCE = new Messages();

	public static Messages getInstance() {
		return INSTANCE;
	}
}
