// Stand-in for IntelliJ's PsiFile: a file's structure in the IDE.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {

	String getName();

	/** The file on disk, or null for one only in memory. */
	VirtualFile getVirtualFile();
}
