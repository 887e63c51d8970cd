// Stand-in for the SDE's Compare with UML Model: lists the members of the selected Java file's classes that the model's classes lack, and the reverse.
package v.actions;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import app.codesync.CodeSync;
import app.project.Project2;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.selection.SelectionTracker;

public class CompareWithUMLModelAction extends SdeAction {

	public CompareWithUMLModelAction() {
		super("Compare with UML Model");
	}

	public boolean isEnabled() {
		FileObject file = SelectionTracker.getInstance().getSelectedFileObject();
		return project() != null && file != null && "java".equals(file.getExt());
	}

	protected void perform() {
		Project2 code = new Project2();
		CodeSync.reverse(FileUtil.toFile(SelectionTracker.getInstance().getSelectedFileObject()), code);
		Set<String> inCode = members(code.getModelRoot(), "", new TreeSet<String>());
		Set<String> inModel = members(project().getModelRoot(), "", new TreeSet<String>());
		StringBuilder report = new StringBuilder();
		for (String member : inCode) {
			if (!inModel.contains(member)) {
				report.append("\nOnly in code: ").append(member);
			}
		}
		for (String member : inModel) {
			String type = member.contains(".") ? member.substring(0, member.lastIndexOf('.')) : member;
			if (!inCode.contains(member) && inCode.contains(type)) {
				report.append("\nOnly in model: ").append(member);
			}
		}
		tell(report.length() == 0 ? "The code and the model agree." : report.substring(1));
	}

	/** The dotted names of the classes and of their attributes and operations. */
	private static Set<String> members(ModelContainer owner, String prefix, Set<String> names) {
		for (Iterator i = owner.childIterator(); i.hasNext();) {
			ModelElement element = (ModelElement) i.next();
			String type = element.getModelType();
			if (type.equals("Package") || type.equals("Class") || type.equals("Attribute") || type.equals("Operation")) {
				String name = prefix + element.getName();
				if (!type.equals("Package")) {
					names.add(name);
				}
				members(element, name + ".", names);
			}
		}
		return names;
	}
}
