// Stand-in for the modelling core's context of a copy.
package platform.model;

public class CopyContext {
}
