// Stand-in for the UML integration's new model: writes a new, empty model file for the selected IDE project and makes it current.
package common.ideactions;

import java.io.File;

import javax.swing.Icon;

import app.project.Project2;
import internal.bridge.NodeBridge;
import internal.icon.IconLoader;

public class UmlNewActionSupport {

	public static String getName() {
		return "New UML Model";
	}

	public static Icon getIcon() {
		return IconLoader.load("icons/VisualParadigm16.png");
	}

	/** Whether a project is selected that has no model file yet. */
	public static boolean isAvailable() {
		File file = UmlOpenActionSupport.modelFile();
		return file != null && !file.exists();
	}

	public static void perform() {
		if (isAvailable()) {
			NodeBridge bridge = NodeBridge.getInstance();
			Project2 model = bridge.getCurrentModel();
			model.save(null);
			bridge.setCurrent(bridge.getCurrentProject(), model);
		}
	}
}
