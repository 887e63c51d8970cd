// Stand-in for the modelling core's update options: what an update is asked to do.
package core.teamwork;

public class UpdateOptions {

	/** The mode is the caller's request code; the stand-in's update has one kind only. */
	public UpdateOptions(int mode) {
	}

	private static final UpdateOptions INSTANCE = new UpdateOptions(0);

	public static UpdateOptions getInstance() {
		return INSTANCE;
	}

	/** The options an update takes when the user chooses none. */
	public UpdateOptions getDefaults() {
		return new UpdateOptions(0);
	}
}
