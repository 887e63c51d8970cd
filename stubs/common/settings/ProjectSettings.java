// Stand-in for the modelling core's project settings: the code generation settings a project holds, none set.
package common.settings;

public class ProjectSettings {

	private static final ProjectSettings INSTANCE = new ProjectSettings();

	public static ProjectSettings getInstance() {
		return INSTANCE;
	}

	/** The stereotype whose packages the generator leaves out of the package path; none by default. */
	public String getIgnorePackageStereotype() {
		return null;
	}
}
