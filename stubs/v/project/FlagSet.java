// Stand-in for the modelling core's flag set: the objects already visited in a walk.
package v.project;

import java.util.HashSet;

public class FlagSet extends HashSet<Object> {

	private static final long serialVersionUID = 1L;
}
