// Stand-in for the modelling core's logical view entry of a model element.
package platform.logicalview;

public interface LogicalViewElement {
}
