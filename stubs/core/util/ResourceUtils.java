// Stand-in for the modelling core's workspace resource helper: paths as the user sees them, diagram files written.
package core.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class ResourceUtils {

	public static String displayPath(IPath path) {
		return path == null ? "" : path.toOSString();
	}

	/** Writes the content (UTF-8) into the file, made when absent. */
	public static void writeDiagramContent(IFile file, String content, IProgressMonitor monitor) throws CoreException {
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, monitor);
		} else {
			file.create(in, true, monitor);
		}
	}
}
