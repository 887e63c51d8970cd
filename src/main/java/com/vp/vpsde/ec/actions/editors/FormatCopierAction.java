/*
 * Drives a FormatCopier for the active diagram. The copier reaches the model editor, the view
 * refresh and this action through the Provider built when the field is set, and execute hands the
 * action to its apply. The checked state mirrors whether the model editor reports its format
 * copier as active.
 */
package com.vp.vpsde.ec.actions.editors;

import org.eclipse.jface.action.IAction;

import internal.actions.DiagramAction;
import internal.actions.FormatCopier;
import internal.editor.ModelEditor;
import internal.integration.EditorController;

public class FormatCopierAction extends DiagramAction{
	final FormatCopier formatCopier = new FormatCopier(new FormatCopier.Provider() {
		public ModelEditor getModelEditor() {
			return FormatCopierAction.this.getEditor().getModelEditor();
		}

		public void refreshView() {
			getEditor().refreshView();
		}

		public IAction getAction() {
			return FormatCopierAction.this.getAction();
		}

	});
	
	public void execute(IAction action) throws Throwable {
		formatCopier.apply(action);
	}
	
	@Override
	public boolean isEnabled(Object model) {
        return super.isEnabled(model) && getEditor().canCopyFormat();
	}
	
	/**
	 * Returns false when there is no editor or no model editor, so the check test needs neither to
	 * be open.
	 */
	public boolean isChecked(Object model) {
		EditorController editor = getEditor();
		if (editor == null) {
			return false;
		}
		
		ModelEditor modelEditor = editor.getModelEditor();
		return modelEditor != null && modelEditor.isFormatCopierActive();
	}
}
