// Stand-in for the modelling core's collection helpers under another name (core.util.CollectionUtil).
package common.collection;

import core.util.CollectionUtil;

public class ListUtil extends CollectionUtil {
}
