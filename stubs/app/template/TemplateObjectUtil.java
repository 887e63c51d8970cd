// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package app.template;

import core.util.CollectionUtil;

public class TemplateObjectUtil extends CollectionUtil {
}
