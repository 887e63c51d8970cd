package com.vp.vpsde.ec.ui.editors;

import platform.editors.OpenEditor;

/**
 * Subclasses OpenEditor unchanged, so all of its behaviour is inherited.
 */
public class UeXcelerDiagramEditor extends  OpenEditor
{

}
