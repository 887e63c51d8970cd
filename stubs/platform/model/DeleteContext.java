// Stand-in for the modelling core's context of a delete.
package platform.model;

public class DeleteContext {
}
