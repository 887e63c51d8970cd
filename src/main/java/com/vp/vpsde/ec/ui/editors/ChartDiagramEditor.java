package com.vp.vpsde.ec.ui.editors;

import platform.editors.ChartEditor;

/**
 * This class is responsible for editing chart diagrams inside eclipse.  
 *
 */
public class ChartDiagramEditor  extends ChartEditor {

}
