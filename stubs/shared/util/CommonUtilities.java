// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package shared.util;

import core.util.CollectionUtil;

public class CommonUtilities extends CollectionUtil {
}
