// Stand-in for the integration's runtime state: the product is starting until its initializer has run.
package internal.bridge;

import javax.swing.SwingUtilities;

import v.product.Initializer;

public class RuntimeState {

	public static boolean isStarting() {
		return !Initializer.isInitialized();
	}

	public static boolean isEventThread() {
		return SwingUtilities.isEventDispatchThread();
	}
}
