// Stand-in for the modelling core's localized messages under another name (core.i18n.LocalizedMessageSource).
package lib.text;

import core.i18n.LocalizedMessageSource;

public class MessageFormatter extends LocalizedMessageSource {
}
