// Stand-in for IntelliJ's FileEditor: the editor a provider creates for a file.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
