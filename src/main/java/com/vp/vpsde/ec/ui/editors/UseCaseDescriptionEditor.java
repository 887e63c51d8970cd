/*
 * Diagram editor that never reports itself dirty, never asks to save on close, and ignores
 * setSaveNeeded calls.
 */
package com.vp.vpsde.ec.ui.editors;

import platform.editors.DiagramEditor;

public class UseCaseDescriptionEditor  extends DiagramEditor
{
	@Override
	public boolean isSaveOnCloseNeeded()
	{
		return false;
	}
	
	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void setSaveNeeded(boolean needSave) 
	{
	}
}
