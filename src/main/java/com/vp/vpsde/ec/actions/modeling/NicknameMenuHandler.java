/*
 * Rebuilds the nickname submenu on each fill: it removes the items it added last time, then adds
 * one checkable NicknameAction item per registered nickname if the "Menu/View/Nicknames" entry is
 * visible. nicknameItems records the items this handler owns so the next fill can take them out
 * again; setMenuManager must be called first. fillMenu returns false on every path.
 */
package com.vp.vpsde.ec.actions.modeling;

import java.util.ArrayList;

import org.eclipse.jface.action.IContributionManager;

import core.menu.MenuHandler;
import core.menu.MenuItemAction;
import core.model.ModelRepository;
import core.project.ProjectContext;
import core.ui.UIConfiguration;

public class NicknameMenuHandler implements MenuHandler
{
	private IContributionManager menuManager;
	private ArrayList nicknameItems = new ArrayList();
	
	public boolean fillMenu()
	{
		ProjectContext project = ProjectContext.getInstance();
		if (project == null)
			return false;
		
		ModelRepository repo = project.getModelRepository();
		if (repo == null)
			return false;
		
		// remove/unregister old nickname menu items
		for (int i=nicknameItems.size()-1; i>=0; --i) {
			// Items are removed by id from the manager; without this step each fill would append
			// another copy of every nickname.
			menuManager.remove(((MenuItemAction) nicknameItems.get(i)).getId());
		}
		nicknameItems.clear();
		
		// Old items are already gone by this check, so a hidden entry leaves the submenu with no
		// nickname items.
		if (!UIConfiguration.getInstance().isVisible("Menu/View/Nicknames"))
			return false;
        
		String[] nicknames = repo.getNicknameRegistry().getNicknames();
		for (int i=0; i<nicknames.length; ++i) { 
			String nickname = nicknames[i];
					
			MenuItemAction nicknameItem = new MenuItemAction(nickname, 8
						, "nickname_" + nickname, null, nickname, 0
						, new  NicknameAction(nickname));
			menuManager.add(nicknameItem);
			nicknameItems.add(nicknameItem);
		}
		
		return false;
	}

	public void setMenuManager(IContributionManager menuManager)
	{
		this.menuManager = menuManager;
	}

}
