// Stand-in for the modelling core's diagram filter: which diagrams a view lists; the stand-in lists all.
package app.diagram;

public class DiagramFilter {
}
