// Stand-in for the modelling core's delegate that updates a model element.
package platform.update;

public interface UpdatableDelegate {
}
