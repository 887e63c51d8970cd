// Stand-in for the modelling core's template engine under another name (core.util.TemplateEngine).
package lib.util;

import core.util.TemplateEngine;

public class TemplateLoader extends TemplateEngine {
}
