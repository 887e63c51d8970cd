// Stand-in for the modelling core's action on the shapes selected in the active diagram: enabled while some are selected; Align and Distribute Selection are its work.
package internal.actions;

import org.eclipse.jface.action.IAction;

import com.vp.vpsde.ec.actions.editors.alignments.AlignmentAction;
import com.vp.vpsde.ec.actions.editors.alignments.DistAlignmentAction;

public abstract class SelectionAction extends DiagramAction {

	@Override
	public boolean isEnabled(Object element) {
		return super.isEnabled(element) && !getEditor().getSelection().isEmpty();
	}

	/** The core's own commands of the plug-in's alignment actions, which give no work of their own. */
	@Override
	public void execute(IAction action) throws Throwable {
		if (this instanceof AlignmentAction) {
			getEditor().alignSelection();
		} else if (this instanceof DistAlignmentAction) {
			getEditor().distributeSelection();
		}
	}
}
