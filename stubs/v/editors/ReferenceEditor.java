// Stand-in for the modelling core's reference editor: a diagram editor showing a diagram of a referenced project.
package v.editors;

import platform.editors.DiagramEditor;

public class ReferenceEditor extends DiagramEditor {
}
