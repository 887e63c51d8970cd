// Stand-in for the modelling core's stop reasons: the text of a reason code.
package v.core;

public class StopReason {

	public static String describe(int reason) {
		switch (reason) {
		case 0:
			return "User request";
		case 1:
			return "License expired";
		case 2:
			return "Error";
		default:
			return "Unknown (" + reason + ")";
		}
	}
}
