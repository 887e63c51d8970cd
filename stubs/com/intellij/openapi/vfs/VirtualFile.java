// Stand-in for IntelliJ's VirtualFile: a file as the IDE sees it, by name and path.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {

	public abstract String getName();

	/** The file's path, with / between folders. */
	public abstract String getPath();

	/** The name's part after its last dot, or null when it has none. */
	public String getExtension() {
		int dot = getName().lastIndexOf('.');
		return dot < 0 ? null : getName().substring(dot + 1);
	}
}
