// Stand-in for the SDE's selection tracker: the file of the IDE's current selection (its global action context).
package v.selection;

import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.Utilities;

public class SelectionTracker {

	private static final SelectionTracker INSTANCE = new SelectionTracker();

	public static SelectionTracker getInstance() {
		return INSTANCE;
	}

	/** The selected file, or the file of the first selected node that has one; null when none is selected. */
	public FileObject getSelectedFileObject() {
		FileObject file = Utilities.actionsGlobalContext().lookup(FileObject.class);
		if (file == null) {
			for (Node node : Utilities.actionsGlobalContext().lookupAll(Node.class)) {
				file = node.getLookup().lookup(FileObject.class);
				if (file != null) {
					break;
				}
			}
		}
		return file;
	}
}
