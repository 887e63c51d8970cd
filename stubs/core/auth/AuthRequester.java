// Stand-in for the modelling core's authentication request: asks the team server how an account signs in.
package core.auth;

import core.bye.TeamworkException;
import core.login.AuthParams;
import core.login.ServerAccount;
import core.session.LoginAccount;
import core.teamwork.TeamworkService;
import v.cde.y;

public class AuthRequester {

	/** The request goes to the service's server; the stand-in answers from the account alone. */
	public AuthRequester(TeamworkService service) {
	}

	/**
	 * A server account that asks for a browser sign-in gets a new token for it; any other account signs in
	 * plainly. Fails when the account's server (its repository folder) is not there.
	 */
	public AuthParams requestAuthentication(LoginAccount account) throws TeamworkException {
		if (account.getRepository() == null || !account.getRepository().isDirectory()) {
			throw new TeamworkException("Cannot reach the server of " + account.getName() + ": repository " + account.getRepository() + " not found.");
		}
		boolean browserLogin = account instanceof ServerAccount && ((ServerAccount) account).isBrowserLogin();
		return new AuthParams(account.getName(), browserLogin ? y.a() : null, browserLogin);
	}
}
