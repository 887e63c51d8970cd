// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package v.util;

import core.util.CollectionUtil;

public class Util extends CollectionUtil {
}
