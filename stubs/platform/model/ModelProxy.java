// Stand-in for the modelling core's proxy of a model element of a linked project.
package platform.model;

public interface ModelProxy {
}
