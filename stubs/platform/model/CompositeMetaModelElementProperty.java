// Stand-in for the modelling core's property that holds model elements.
package platform.model;

public interface CompositeMetaModelElementProperty {
}
