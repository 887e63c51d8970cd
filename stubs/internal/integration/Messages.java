// Stand-in for the modelling core's localized messages under another name (core.i18n.LocalizedMessageSource).
package internal.integration;

import core.i18n.LocalizedMessageSource;

public class Messages extends LocalizedMessageSource {
}
