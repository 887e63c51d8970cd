// Stand-in for the modelling core's reference from a model element to a file, URL or element.
package platform.model;

public interface ModelReference {
}
