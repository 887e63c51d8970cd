// Stand-in for the modelling core's dependency.
package platform.model;

import common.model.ModelRelationship;

public interface ModelDependency extends ModelRelationship {
}
