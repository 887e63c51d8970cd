// Stand-in for the modelling core's check whether code sync works on a workspace project: a Java project.
package internal.workspace;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CodeSyncSupport {

	public static boolean isSupported(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature("org.eclipse.jdt.core.javanature");
		} catch (CoreException e) {
			return false;
		}
	}
}
