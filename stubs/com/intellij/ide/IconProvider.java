// Stand-in for IntelliJ's IconProvider: gives the icon of a file or element in the IDE's trees.
package com.intellij.ide;

import javax.swing.Icon;

import com.intellij.psi.PsiElement;

public abstract class IconProvider {

	/** The element's icon, or null to leave it to the next provider. */
	public abstract Icon getIcon(PsiElement element, int flags);
}
