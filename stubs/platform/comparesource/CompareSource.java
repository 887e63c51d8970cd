// Stand-in for the modelling core's source of a model comparison.
package platform.comparesource;

public interface CompareSource {
}
