// Stand-in for the modelling core's action on the link of the shape selected in the active diagram: enabled while one selected shape's element has a link.
package internal.actions;

public abstract class LinkAction extends DiagramAction {

	@Override
	public boolean isEnabled(Object element) {
		return super.isEnabled(element) && getEditor().getSelectedLink() != null;
	}
}
