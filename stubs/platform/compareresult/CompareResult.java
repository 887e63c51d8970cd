// Stand-in for the modelling core's result of comparing model elements.
package platform.compareresult;

public interface CompareResult {
}
