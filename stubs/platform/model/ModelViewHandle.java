// Stand-in for the modelling core's handle of a model element's views.
package platform.model;

public interface ModelViewHandle {
}
