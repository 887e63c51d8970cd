// Stand-in for the modelling core's lazily resolved relationship of a model element.
package platform.model;

public interface LazyRelationshipReference {
}
