// Stand-in for the modelling core's application settings: an unlicensed product runs as a trial.
package app.context;

public class AppSettings {

	private static final AppSettings INSTANCE = new AppSettings();

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	public boolean isTrial() {
		return true;
	}
}
