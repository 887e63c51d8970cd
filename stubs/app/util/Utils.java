// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package app.util;

import core.util.CollectionUtil;

public class Utils extends CollectionUtil {
}
