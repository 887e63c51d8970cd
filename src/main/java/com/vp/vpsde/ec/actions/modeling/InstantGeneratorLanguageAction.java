/*
 * Menu item for one instant-generator language, its id being "instantgenerat_" plus the name,
 * running an InstantGeneratorSpecifyAction built from that name.
 */
package com.vp.vpsde.ec.actions.modeling;

import core.menu.MenuItemAction;

class InstantGeneratorLanguageAction  extends MenuItemAction
{
	public InstantGeneratorLanguageAction(String name)
	{
		super(name, 1, "instantgenerat_" + name
			, null, "" , 0, new InstantGeneratorSpecifyAction(name));
	}


}
