/*
 * Checkable project action bound to one nickname: it shows as checked when that nickname is the
 * repository's current one, and running it asks the handler to switch to it.
 */
package com.vp.vpsde.ec.actions.modeling;

import org.eclipse.jface.action.IAction;

import core.action.ActionConditions;
import core.action.ProjectAction;
import core.model.ModelRepository;
import core.project.ProjectContext;

public class NicknameAction extends ProjectAction
{
	private final String nickname;
	
	public NicknameAction(String nickname)
	{
		this.nickname = nickname;
	}
	
	@Override
	public boolean isEnabled(Object obj)
	{
		return super.isEnabled(obj) && ActionConditions.isAvailable(this);
	}
	
	public boolean isChecked(Object obj)
	{
		ProjectContext project = ProjectContext.getInstance();
		// A missing project or repository means unchecked, so menu updates before a project opens
		// do not throw.
		if (project == null)
			return false;
		
		ModelRepository repo = project.getModelRepository();
		if (repo == null)
			return false;

		// Calling equals on the stored nickname makes a null current nickname simply compare
		// false.
		return nickname.equals(repo.getCurrentNickname());
	}
	
	public void run(IAction action) throws Throwable
	{
		getActionHandler().switchNickname(nickname);
	}
}
