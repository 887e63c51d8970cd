// Stand-in for the modelling core's object-to-id map: ids kept per object (by identity).
package core.project;

import java.util.IdentityHashMap;

public class ObjectIdMap<K, V> extends IdentityHashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
