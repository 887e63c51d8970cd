// Stand-in for the modelling core's schema of a model type.
package platform.schema;

public interface MetaModelElementSchema {
}
