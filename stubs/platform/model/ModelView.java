// Stand-in for the modelling core's view of a model element on a diagram.
package platform.model;

public interface ModelView {
}
