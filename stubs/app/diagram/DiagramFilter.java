// Stand-in for the modelling core's diagram filter: a named filter a UI applies to the shown diagrams.
package app.diagram;

public class DiagramFilter {
}
