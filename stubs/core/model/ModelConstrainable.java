// Stand-in for the modelling core's element that owns constraints.
package core.model;

import java.util.Iterator;

public interface ModelConstrainable extends ModelElement {

	Iterator constraintsIterator(ModelRepository repository);
}
