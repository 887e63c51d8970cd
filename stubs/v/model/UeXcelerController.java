// Stand-in for the modelling core's UeXceler (user story) controller: this core has no UeXceler, so there is none.
package v.model;

import v.menu.MenuNode;

public class UeXcelerController {

	/** Null: the core's stand-in has no UeXceler. */
	public static UeXcelerController getInstance() {
		return null;
	}

	/** The nodes of the UeXceler menu. */
	public MenuNode[] getUeXcelerMenuNodes() {
		return new MenuNode[0];
	}
}
