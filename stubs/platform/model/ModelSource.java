// Stand-in for the modelling core's source of a mirrored model element.
package platform.model;

public interface ModelSource {
}
