// Stand-in for the modelling core's element with relationships on its from and to sides.
package platform.model;

import common.model.RelatableModelElement;

public interface ModelRelationshipElement extends RelatableModelElement {
}
