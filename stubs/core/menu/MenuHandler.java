// Stand-in for the modelling core's filler of a dynamic menu: fills the menu it is given as the menu shows.
package core.menu;

import org.eclipse.jface.action.IContributionManager;

public interface MenuHandler {

	void setMenuManager(IContributionManager menuManager);

	/** Fills the menu as it shows; true when the menu is complete and needs no filling again. */
	boolean fillMenu();
}
