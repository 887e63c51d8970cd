// Stand-in for the modelling core's menu listener: a menu about to show asks its items' actions again for their enabled and checked state.
package v.ui;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

import core.menu.MenuItemAction;

public class MenuListeners {

	private static final IMenuListener LISTENER = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			for (IContributionItem item : manager.getItems()) {
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() instanceof MenuItemAction) {
					((MenuItemAction) ((ActionContributionItem) item).getAction()).refresh();
				}
			}
			manager.update(IAction.ENABLED);
			manager.update(IAction.CHECKED);
		}
	};

	public static IMenuListener getListener() {
		return LISTENER;
	}
}
