// Stand-in for the modelling core's menu listener: a menu about to show asks its items' actions again for their state.
package v.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

public class MenuListeners {

	private static final IMenuListener LISTENER = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			manager.update(IAction.ENABLED);
			manager.update(IAction.CHECKED);
		}
	};

	public static IMenuListener getListener() {
		return LISTENER;
	}
}
