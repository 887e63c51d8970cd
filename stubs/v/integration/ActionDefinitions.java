// Stand-in for the modelling core's action definitions: a window's menus and toolbars read from an actions file in the core's data folder.
package v.integration;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import core.diagnostics.ErrorReporter;
import v.product.Initializer;

/**
 * The file (README shows one) holds {@code <menu id label>} and {@code <toolbar id>} elements with
 * {@code <action id label class>} and {@code <separator/>} items; an action runs an instance of its
 * class: an IActionDelegate, an IAction or a Runnable.
 */
public class ActionDefinitions extends WindowActions {

	public ActionDefinitions(String fileName) {
		File file = new File(Initializer.getDataDir(), fileName);
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if ("menu".equals(node.getNodeName())) {
					Element menu = (Element) node;
					MenuManager manager = new MenuManager(menu.getAttribute("label"), menu.getAttribute("id"));
					addItems(manager, menu);
					menus.add(manager);
				} else if ("toolbar".equals(node.getNodeName())) {
					ToolBarManager manager = new ToolBarManager();
					addItems(manager, (Element) node);
					toolbars.add(manager);
				}
			}
		} catch (Exception e) {
			ErrorReporter.logError("Cannot read " + file);
			ErrorReporter.log(e);
		}
	}

	private void addItems(IContributionManager manager, Element parent) {
		NodeList items = parent.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			if ("separator".equals(items.item(i).getNodeName())) {
				manager.add(new Separator());
			} else if ("action".equals(items.item(i).getNodeName())) {
				Element item = (Element) items.item(i);
				manager.add(new DefinedAction(item.getAttribute("id"), item.getAttribute("label"), item.getAttribute("class")));
			}
		}
	}

	/** A menu or toolbar item that runs a new instance of its class. */
	static class DefinedAction extends Action {

		private final String className;

		DefinedAction(String id, String label, String className) {
			super(label);
			setId(id);
			this.className = className;
		}

		public void run() {
			try {
				Object target = Class.forName(className, true, ActionDefinitions.class.getClassLoader()).getDeclaredConstructor().newInstance();
				if (target instanceof IActionDelegate) {
					((IActionDelegate) target).selectionChanged(this, StructuredSelection.EMPTY);
					((IActionDelegate) target).run(this);
				} else if (target instanceof IAction) {
					((IAction) target).run();
				} else {
					((Runnable) target).run();
				}
			} catch (Exception e) {
				ErrorReporter.logError("Cannot run " + getId());
				ErrorReporter.log(e);
			}
		}
	}
}
