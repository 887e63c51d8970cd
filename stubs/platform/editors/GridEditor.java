// Stand-in for the modelling core's grid editor: a diagram editor of grids (glossaries, business rules).
package platform.editors;

public class GridEditor extends DiagramEditor {
}
