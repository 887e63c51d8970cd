// Stand-in for the modelling core's debug setting: on when the error reporter is put in debug mode.
package core.we;

public class DebugConfig {

	public static boolean debug;
}
