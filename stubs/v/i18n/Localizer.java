// Stand-in for the modelling core's localized messages under another name (core.i18n.LocalizedMessageSource).
package v.i18n;

import core.i18n.LocalizedMessageSource;

public class Localizer extends LocalizedMessageSource {
}
