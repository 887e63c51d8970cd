// Stand-in for IntelliJ's AnAction: a menu or toolbar action.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {

	/** Does the action's work when the user chooses it. */
	public abstract void actionPerformed(AnActionEvent e);

	/** Updates the action's presentation before it is shown; by default it stays as it is. */
	public void update(AnActionEvent e) {
	}
}
