// Stand-in for IntelliJ's FileEditorState: what the IDE keeps of an editor between sessions.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
