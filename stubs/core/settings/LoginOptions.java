// Stand-in for the modelling core's login options: automatic login with the workspace's stored account is on.
package core.settings;

public class LoginOptions {

	private static final LoginOptions INSTANCE = new LoginOptions();

	public static LoginOptions getInstance() {
		return INSTANCE;
	}

	/** The core's default; the stand-in keeps no options that turn it off. */
	public boolean isAutoLoginEnabled() {
		return true;
	}
}
