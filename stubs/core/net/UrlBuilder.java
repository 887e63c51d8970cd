// Stand-in for the modelling core's URL builder: a server's base URL from its protocol and host.
package core.net;

public class UrlBuilder {

	private static final UrlBuilder INSTANCE = new UrlBuilder();

	public static UrlBuilder getInstance() {
		return INSTANCE;
	}

	/** The protocol ("http://", "https://" ...) and the host, with a "://" added when the protocol has none. */
	public String buildUrl(String protocol, String host) {
		return (protocol.endsWith("//") ? protocol : protocol + "://") + host;
	}
}
