package com.vp.vpsde.ec.ui.editors;

import platform.editors.DiagramEditor;

/**
 * This class is responsible for editing report diagrams  inside eclipse.  
 *
 */
public class ReportDiagramEditor extends  DiagramEditor {

}
