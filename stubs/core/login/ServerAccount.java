// Stand-in for the modelling core's server account: a login account on a named server host, which may sign in through a browser.
package core.login;

import java.io.File;

import core.session.LoginAccount;

public class ServerAccount extends LoginAccount {

	private final String protocol;
	private final String host;
	private final String port;
	private final ServerType serverType;
	private final boolean browserLogin;
	private String token;

	public ServerAccount(String name, File repository, String protocol, String host, String port, ServerType serverType, boolean browserLogin) {
		super(name, repository);
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.serverType = serverType;
		this.browserLogin = browserLogin;
	}

	/** "http://", "https://" ...; null for the default. */
	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	/** Null or empty for the protocol's default port. */
	public String getPort() {
		return port;
	}

	/** Null for a server of no special type. */
	public ServerType getServerType() {
		return serverType;
	}

	/** Whether the account signs in through the server's page in a browser. */
	public boolean isBrowserLogin() {
		return browserLogin;
	}

	/** The token of a browser sign-in; null until one is asked for. */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
