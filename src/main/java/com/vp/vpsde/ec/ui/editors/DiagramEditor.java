package com.vp.vpsde.ec.ui.editors;

/**
 * This class is responsible for editing diagrams inside eclipse.
 *
 */
public class DiagramEditor extends platform.editors.DiagramEditor {	

}
