// Stand-in for the modelling core's threading mode: whether Swing work runs on the AWT event dispatch thread.
package v.threading;

public class ThreadMode {

	public static boolean useEventDispatchThread;
}
