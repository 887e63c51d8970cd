// Stand-in for the modelling core's authentication parameters: how an account is to sign in, with the token a browser sign-in uses.
package core.login;

public class AuthParams {

	private final String accountName;
	private final String token;
	private final boolean browserLogin;

	public AuthParams(String accountName, String token, boolean browserLogin) {
		this.accountName = accountName;
		this.token = token;
		this.browserLogin = browserLogin;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getToken() {
		return token;
	}

	public boolean requiresBrowserLogin() {
		return browserLogin;
	}
}
