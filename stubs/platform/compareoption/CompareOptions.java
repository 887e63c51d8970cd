// Stand-in for the modelling core's options of comparing model elements.
package platform.compareoption;

public class CompareOptions {
}
