// Stand-in for the modelling core's model (a package-like container).
package core.model;

public interface Model extends ModelElement {
}
