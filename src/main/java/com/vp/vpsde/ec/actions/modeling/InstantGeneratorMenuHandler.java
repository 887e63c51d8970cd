/*
 * Fills a contribution manager with one menu item per supported language returned by
 * InstantGeneratorLanguage.getLanguages(). setMenuManager must be called before fillMenu, because
 * fillMenu adds its items to that stored manager.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IContributionManager;

import core.codegen.InstantGeneratorLanguage;
import core.menu.MenuHandler;

public class InstantGeneratorMenuHandler implements MenuHandler
{
	private IContributionManager menuManager;
	
	public void setMenuManager(IContributionManager menuManager)
	{
		this.menuManager = menuManager;
	}

	public boolean fillMenu()
	{
		InstantGeneratorLanguage[] languages = InstantGeneratorLanguage.getLanguages();
		// A null language list adds nothing and reports false; otherwise the result is true, even
		// if no language is supported.
		if (languages == null)
		{
			return false;
		}
		for (int i=0; languages!=null && i<languages.length; i++) {
			// Unsupported languages are skipped, so for example three languages with one
			// unsupported yield two menu items.
			if (languages[i].isSupported())
			{
				InstantGeneratorLanguageAction action
					= new InstantGeneratorLanguageAction(languages[i].getName());
				menuManager.add(action);
				// Each item is shown once it is added.
				menuManager.find(action.getId()).setVisible(true);
			}
		}
		return true;
	}

}
