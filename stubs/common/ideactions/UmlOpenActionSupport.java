// Stand-in for the UML integration's open: makes the selected IDE project's model (its project file) the current one.
package common.ideactions;

import java.io.File;

import javax.swing.Icon;

import org.openide.filesystems.FileObject;

import internal.bridge.NodeBridge;
import internal.icon.IconLoader;

public class UmlOpenActionSupport {

	public static String getName() {
		return "Open UML Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/VisualParadigm16.png");
	}

	/** Whether the selected project has a model file. */
	public static boolean isAvailable() {
		File file = modelFile();
		return file != null && file.isFile();
	}

	public static void perform() {
		if (isAvailable()) {
			NodeBridge bridge = NodeBridge.getInstance();
			bridge.setCurrent(bridge.getCurrentProject(), bridge.getCurrentModel());
		}
	}

	/** The model file of the selected IDE project; null without one. */
	static File modelFile() {
		FileObject project = NodeBridge.getInstance().getCurrentProject();
		return project == null ? null : NodeBridge.getInstance().getModelFile(project);
	}
}
