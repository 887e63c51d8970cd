// Stand-in for the modelling core's localized messages under another name (core.i18n.LocalizedMessageSource).
package app.i18n;

import core.i18n.LocalizedMessageSource;

public class MessageResource extends LocalizedMessageSource {
}
