// Stand-in for the modelling core's action on the active editor's diagram: enabled while the active editor shows one.
package internal.actions;

public abstract class DiagramAction extends EditorAction {

	@Override
	public boolean isEnabled(Object element) {
		return super.isEnabled(element) && getEditor().hasActiveDiagram();
	}
}
