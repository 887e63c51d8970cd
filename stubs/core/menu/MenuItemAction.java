// Stand-in for the modelling core's menu item of an action (also DelegatingAction): a JFace action whose work, enabled and checked state are its core action's.
package core.menu;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import core.diagnostics.ErrorReporter;
import v.sde.BaseAction;

public class MenuItemAction extends Action {

	private final BaseAction delegate;

	/** Style is an IAction style (push button, check box, radio button); accelerator a key code or 0. */
	public MenuItemAction(String label, int style, String id, ImageDescriptor icon, String toolTip, int accelerator, BaseAction delegate) {
		super(label, style);
		setId(id);
		setImageDescriptor(icon);
		setToolTipText(toolTip);
		setAccelerator(accelerator);
		this.delegate = delegate;
		delegate.setAction(this);
	}

	public BaseAction getDelegate() {
		return delegate;
	}

	/** A check-box or radio item takes its action's checked state, as its menu shows. */
	public void refresh() {
		if (getStyle() == AS_CHECK_BOX || getStyle() == AS_RADIO_BUTTON) {
			try {
				setChecked(delegate.isChecked(null));
			} catch (RuntimeException | LinkageError e) {
				setChecked(false);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		try {
			return delegate.isEnabled(null);
		} catch (RuntimeException | LinkageError e) {
			return false;
		}
	}

	@Override
	public void run() {
		try {
			delegate.run(this);
		} catch (Throwable t) {
			ErrorReporter.report(t);
		}
	}
}
