// Stand-in for the modelling core's namespace (an element that owns named elements).
package platform.model;

public interface ModelNamespace extends ModelContainer {
}
