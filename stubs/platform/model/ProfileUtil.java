// Stand-in for the modelling core's profile helper: the profile that defines an element's stereotypes.
package platform.model;

import core.model.ModelElement;

public class ProfileUtil {

	/** The stand-in model holds no profiles, so no element has one. */
	public static ModelElement getProfile(ProfiledElement element) {
		return null;
	}
}
