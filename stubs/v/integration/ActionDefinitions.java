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
					menus.add(submenu((Element) node));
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
				IAction action = coreAction(item);
				manager.add(action != null ? action : new DefinedAction(item.getAttribute("id"), item.getAttribute("label"), item.getAttribute("class")));
			} else if ("menu".equals(items.item(i).getNodeName())) {
				manager.add(submenu((Element) items.item(i)));
			}
		}
	}

	/**
	 * An item whose class is a core action (v.sde.BaseAction) shows an instance of it, its style
	 * "check" or "radio" a check box or radio item; null for other classes.
	 */
	private static IAction coreAction(Element item) {
		try {
			Class<?> type = Class.forName(item.getAttribute("class"), false, ActionDefinitions.class.getClassLoader());
			if (!v.sde.BaseAction.class.isAssignableFrom(type)) {
				return null;
			}
			int style = "check".equals(item.getAttribute("style")) ? IAction.AS_CHECK_BOX : "radio".equals(item.getAttribute("style")) ? IAction.AS_RADIO_BUTTON : IAction.AS_PUSH_BUTTON;
			return new core.menu.MenuItemAction(item.getAttribute("label"), style, item.getAttribute("id"), null, "", 0, (v.sde.BaseAction) type.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			ErrorReporter.logError("Cannot make " + item.getAttribute("id"));
			ErrorReporter.log(e);
			return null;
		}
	}

	/**
	 * A menu; its handler (a core.menu.MenuHandler), when it names one, fills it as it shows, until
	 * the handler says the menu is complete.
	 */
	private MenuManager submenu(Element menu) {
		final MenuManager manager = new MenuManager(menu.getAttribute("label"), menu.getAttribute("id"));
		addItems(manager, menu);
		if (menu.hasAttribute("handler")) {
			try {
				final core.menu.MenuHandler handler = (core.menu.MenuHandler) Class.forName(menu.getAttribute("handler"), true, ActionDefinitions.class.getClassLoader())
						.getDeclaredConstructor().newInstance();
				handler.setMenuManager(manager);
				manager.addMenuListener(new org.eclipse.jface.action.IMenuListener() {
					private boolean complete;

					public void menuAboutToShow(org.eclipse.jface.action.IMenuManager shown) {
						complete = complete || handler.fillMenu();
					}
				});
			} catch (Exception e) {
				ErrorReporter.logError("Cannot fill " + menu.getAttribute("id"));
				ErrorReporter.log(e);
			}
		}
		// after the handler's items are in, the items take their actions' state
		manager.addMenuListener(v.ui.MenuListeners.getListener());
		return manager;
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
