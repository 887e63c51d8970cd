// Stand-in for the modelling core's open editor: a diagram editor of what is not a diagram (model elements, user stories).
package platform.editors;

public class OpenEditor extends DiagramEditor {
}
