// Stand-in for the modelling core's diagram view: a diagram shown in the user interface, which a command-line run has none of.
package app.diagram;

public interface DiagramView {
}
