// Stand-in for the modelling core's service registry: the services the application has registered.
package v.runtime;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistry {

	private static final ServiceRegistry INSTANCE = new ServiceRegistry();

	private final List<Object> services = new ArrayList<Object>();

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Object service) {
		services.add(service);
	}
}
