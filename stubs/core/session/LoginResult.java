// Stand-in for the modelling core's login result: whether the sign-in succeeded.
package core.session;

public class LoginResult {

	private final boolean success;

	public LoginResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
