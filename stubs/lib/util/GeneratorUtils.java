// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package lib.util;

import core.util.CollectionUtil;

public class GeneratorUtils extends CollectionUtil {
}
