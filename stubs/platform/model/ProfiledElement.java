// Stand-in for the modelling core's element with a profile.
package platform.model;

import core.model.ModelElement;

public interface ProfiledElement extends ModelElement {
}
