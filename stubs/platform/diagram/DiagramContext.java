// Stand-in for the modelling core's context of a diagram operation.
package platform.diagram;

public interface DiagramContext {
}
