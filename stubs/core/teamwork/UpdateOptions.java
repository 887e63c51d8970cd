// Stand-in for the modelling core's update options: what an update is asked to do.
package core.teamwork;

public class UpdateOptions {

	/** The mode is the caller's request code; the stand-in's update has one kind only. */
	public UpdateOptions(int mode) {
	}
}
