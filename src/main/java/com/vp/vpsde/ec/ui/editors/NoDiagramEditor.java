package com.vp.vpsde.ec.ui.editors;

import platform.editors.OpenEditor;

/**
 * This class is for editing elements which are not diagrams.
 *
 */
public class NoDiagramEditor extends OpenEditor {

}
