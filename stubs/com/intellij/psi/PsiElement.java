// Stand-in for IntelliJ's PsiElement: an element of a file's structure in the IDE.
package com.intellij.psi;

public interface PsiElement {

	/** The file the element is in, or null. */
	PsiFile getContainingFile();
}
