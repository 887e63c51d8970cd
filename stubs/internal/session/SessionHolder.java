// Stand-in for the integration's session holder: the session is the model the integration works on, once one is current.
package internal.session;

public class SessionHolder {

	private static final SessionHolder INSTANCE = new SessionHolder();
	private Object currentSession;

	public static SessionHolder getInstance() {
		return INSTANCE;
	}

	public Object getCurrentSession() {
		return currentSession;
	}

	public void setCurrentSession(Object session) {
		currentSession = session;
	}
}
