// Stand-in for the modelling core's diagram view: a window that shows a diagram.
package app.diagram;

public class DiagramView {
}
