// Stand-in for IntelliJ's AnActionEvent: where and with what data an action is chosen.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {

	private final DataContext dataContext;
	private final Presentation presentation;

	public AnActionEvent(DataContext dataContext, Presentation presentation) {
		this.dataContext = dataContext;
		this.presentation = presentation;
	}

	public DataContext getDataContext() {
		return dataContext;
	}

	public Presentation getPresentation() {
		return presentation;
	}
}
