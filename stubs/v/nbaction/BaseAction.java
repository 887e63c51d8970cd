// Stand-in for the core's base of the IDE actions: a Swing action whose work and enabled state the subclass gives.
package v.nbaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class BaseAction extends AbstractAction {

	public BaseAction(String name, Icon icon) {
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e) {
		performAction(e);
	}

	/** Asked each time a menu shows the action. */
	public boolean isEnabled() {
		return isActionEnabled();
	}

	protected abstract void performAction(ActionEvent e);

	protected abstract boolean isActionEnabled();
}
