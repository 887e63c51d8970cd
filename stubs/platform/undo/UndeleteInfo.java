// Stand-in for the modelling core's record of a deleted model element.
package platform.undo;

public class UndeleteInfo {
}
