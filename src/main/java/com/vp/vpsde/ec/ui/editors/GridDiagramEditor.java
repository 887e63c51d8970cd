/*
 * Subclasses GridEditor unchanged, so all of its behaviour is inherited.
 */
package com.vp.vpsde.ec.ui.editors;

import platform.editors.GridEditor;

public class GridDiagramEditor extends GridEditor {

}
