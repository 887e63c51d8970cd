// Stand-in for the modelling core's IDE session: what the core is started with.
package v.session;

public class SessionContext {

	private static final SessionContext INSTANCE = new SessionContext();

	private String startParameter;

	public static SessionContext getInstance() {
		return INSTANCE;
	}

	/** The UML project file the core starts on, or null before an IDE project is attached. */
	public String getStartParameter() {
		return startParameter;
	}

	public void setStartParameter(String startParameter) {
		this.startParameter = startParameter;
	}
}
