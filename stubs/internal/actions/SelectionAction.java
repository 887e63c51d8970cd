// Stand-in for the modelling core's action on the shapes selected in the active diagram: enabled while some are selected.
package internal.actions;

public abstract class SelectionAction extends DiagramAction {

	@Override
	public boolean isEnabled(Object element) {
		return super.isEnabled(element) && !getEditor().getSelection().isEmpty();
	}
}
