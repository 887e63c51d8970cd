// Stand-in for the modelling core's registry of integration listeners.
package internal.registry;

import java.util.ArrayList;
import java.util.List;

public class Registry {

	private static final List<RegistryListener> listeners = new ArrayList<RegistryListener>();

	public static void register(RegistryListener listener) {
		listeners.add(listener);
	}
}
