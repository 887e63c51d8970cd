// Stand-in for IntelliJ's FileEditorPolicy: how a provider's editor stands beside the IDE's default editor.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
	/**
	 * Only NONE is defined here, unlike IntelliJ's FileEditorPolicy, which also has
	 * HIDE_DEFAULT_EDITOR, PLACE_BEFORE_DEFAULT_EDITOR and PLACE_AFTER_DEFAULT_EDITOR.
	 */
	NONE
}
