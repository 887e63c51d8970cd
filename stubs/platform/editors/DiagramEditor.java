// Stand-in for the modelling core's diagram editor: the component a diagram is edited in.
package platform.editors;

public class DiagramEditor {
}
