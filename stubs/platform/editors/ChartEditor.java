// Stand-in for the modelling core's chart editor: a diagram editor of charts.
package platform.editors;

public class ChartEditor extends DiagramEditor {
}
