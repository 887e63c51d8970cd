/*
 * Routes the workbench's standard Delete, Copy, Paste, Cut, Select All, Undo, Redo and Find
 * commands to key actions built by KeyActionFactory while this editor's action bars are in use.
 */
package com.vp.vpsde.ec.ui.editors;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

import platform.editors.KeyActionFactory;

public class TextualDiagramEditorActionContributor extends EditorActionBarContributor {

	@Override
	public void init(IActionBars bars) {
		// The base init runs first, so it stores the bars before any handler is added.
		super.init(bars);
		
		// modifier masks: 128 = Ctrl, 192 = Ctrl+Shift (AWT modifier masks)
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), KeyActionFactory.getInstance().createKeyAction(0, 127, '\uffff'));
		// Each letter binding passes the upper and lower case form of its key, for example 'C' and
		// 'c' with mask 128 for Copy.
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'C', 'c'));
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'V', 'v'));
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'X', 'x'));
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'A', 'a'));
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'Z', 'z'));	
		// Redo reuses Z and differs from Undo only by the 192 mask.
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), KeyActionFactory.getInstance().createKeyAction(192, 'Z', 'z'));	
		bars.setGlobalActionHandler(ActionFactory.FIND.getId(), KeyActionFactory.getInstance().createKeyAction(128, 'F', 'f'));	
		
	}
}
