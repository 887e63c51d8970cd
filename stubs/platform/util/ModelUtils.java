// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package platform.util;

import core.util.CollectionUtil;

public class ModelUtils extends CollectionUtil {
}
