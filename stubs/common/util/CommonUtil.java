// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package common.util;

import core.util.CollectionUtil;

public class CommonUtil extends CollectionUtil {
}
