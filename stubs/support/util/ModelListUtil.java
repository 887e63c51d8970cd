// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package support.util;

import core.util.CollectionUtil;

public class ModelListUtil extends CollectionUtil {
}
