// Stand-in for the modelling core's server setting: where the publishing server answers.
package app.project;

/** The URL is the system property publish.server.url (the replacement server prints it when it starts). */
public class ServerSetting {

	public static final String URL_PROPERTY = "publish.server.url";

	/** The server's base URL without a trailing slash, or null when no server is set. */
	public String getUrl() {
		String url = System.getProperty(URL_PROPERTY);
		return url == null ? null : url.replaceAll("/+$", "");
	}
}
