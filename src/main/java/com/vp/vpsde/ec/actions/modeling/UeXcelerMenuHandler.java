/*
 * Builds and rebuilds UeXceler menu entries in a contribution manager from the menu node tree that
 * the UeXceler controller supplies. setMenuManager must store the target manager first; each
 * fillMenu call then removes what the previous call added, creates one entry per top-level node
 * and records it so the next call can remove it. createItem and createMenu recurse through the
 * tree, turning null nodes into separators, SUBMENU nodes into nested menus and every other node
 * into a nested UeXcelerAction whose icon is looked up by node id and whose checked, enabled and
 * run behaviour defer to the node.
 */
package com.vp.vpsde.ec.actions.modeling;

import com.vp.vpsde.ec.VPSDEECPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

import v.action.ModelAction;
import v.menu.MenuNode;
import v.menu.MenuNodeType;
import v.model.UeXcelerController;
import v.ui.DelegatingAction;
import core.menu.MenuHandler;
import v.ui.MenuListeners;

public class UeXcelerMenuHandler implements MenuHandler {

	/**
	 * Only assigned by setMenuManager; every add and remove in fillMenu goes to this manager.
	 */
	private IContributionManager manager;
	/**
	 * Ids of the top-level actions added by the last fillMenu, used to remove them by id on the
	 * next call.
	 */
	private Collection<String> pendingActions = new ArrayList<String>();
	/**
	 * Top-level separators and submenus added by the last fillMenu, removed by object because they
	 * are created without an id.
	 */
	private Collection<IContributionItem> pendingItems = new ArrayList<IContributionItem>();
	/**
	 * Maps a node id to a plugin-relative icon path; several ids share one path, and ids absent
	 * from the map get no icon.
	 */
	private Map<String, String> iconPaths = new HashMap<String, String>();

	/**
	 * Filled once per handler; the same map is passed down the recursive builders on every
	 * fillMenu.
	 */
	public UeXcelerMenuHandler() {
		this.iconPaths.put("e92", "icons/sdeec/uexceler.png");
		this.iconPaths.put("i1", "icons/sdeec/model/uexceler/new-user-story-icon18.png");
		this.iconPaths.put("i2", "icons/sdeec/model/uexceler/insert-statement-icon18.png");
		this.iconPaths.put("i3", "icons/sdeec/model/uexceler/Up-icon18.png");
		this.iconPaths.put("i4", "icons/sdeec/model/uexceler/Down-icon18.png");
		this.iconPaths.put("i5", "icons/sdeec/model/uexceler/new-use-case-icon18.png");
		this.iconPaths.put("g12", "icons/sdeec/model/uexceler/UseCase-icon18.png");
		this.iconPaths.put("useCaseShowView", "icons/sdeec/model/uexceler/ShowView-icon18.png");
		this.iconPaths.put("i6", "icons/sdeec/model/uexceler/open-icon18.png");
		this.iconPaths.put("g13", "icons/sdeec/model/uexceler/add-reference-icon18.png");
		this.iconPaths.put("addFileReference", "icons/sdeec/model/uexceler/AddFile-icon18.png");
		this.iconPaths.put("addFolderReference", "icons/sdeec/model/uexceler/AddFolder-icon18.png");
		this.iconPaths.put("addURLReference", "icons/sdeec/model/uexceler/AddHTMLLink-icon18.png");
		this.iconPaths.put("addDiagramReference", "icons/sdeec/model/uexceler/AddDiagram-icon18.png");
		this.iconPaths.put("addShapeReference", "icons/sdeec/model/uexceler/AddShape-icon18.png");
		this.iconPaths.put("addModelElementReference", "icons/sdeec/model/uexceler/AddGenericModel-icon18.png");
		this.iconPaths.put("i7", "icons/sdeec/model/uexceler/details-icon18.png");
		this.iconPaths.put("i8", "icons/sdeec/model/uexceler/reference-by-icon18.png");
		this.iconPaths.put("i15", "icons/sdeec/model/uexceler/bold-icon18.png");
		this.iconPaths.put("i16", "icons/sdeec/model/uexceler/itatic-icon18.png");
		this.iconPaths.put("i17", "icons/sdeec/model/uexceler/font-color-icon18.png");
		this.iconPaths.put("i10", "icons/sdeec/model/uexceler/Up-icon18.png");
		this.iconPaths.put("i11", "icons/sdeec/model/uexceler/Down-icon18.png");
		this.iconPaths.put("i12", "icons/sdeec/model/uexceler/increase-indent-icon18.png");
		this.iconPaths.put("i13", "icons/sdeec/model/uexceler/decrease-indent-icon18.png");
		this.iconPaths.put("i98", "icons/sdeec/model/uexceler/undo-icon18.png");
		this.iconPaths.put("i99", "icons/sdeec/model/uexceler/redo-icon18.png");
		this.iconPaths.put("i22", "icons/sdeec/model/uexceler/add-scenario-icon18.png");
		this.iconPaths.put("g17", "icons/sdeec/model/uexceler/add-step-icon18.png");
		this.iconPaths.put("g18", "icons/sdeec/model/uexceler/select-model-element-icon18.png");
		this.iconPaths.put("scenarioInsertUseCase", "icons/sdeec/model/uexceler/UseCase-icon18.png");
		this.iconPaths.put("scenarioInsertActor", "icons/sdeec/model/uexceler/Actor-icon18.png");
		this.iconPaths.put("scenarioInsertRequirement", "icons/sdeec/model/uexceler/Requirement-icon18.png");
		this.iconPaths.put("scenarioInsertBusinessRule", "icons/sdeec/model/uexceler/BusinessRule-icon18.png");
		this.iconPaths.put("scenarioInsertClass", "icons/sdeec/model/uexceler/class-icon18.png");
		this.iconPaths.put("scenarioInsertDiagram", "icons/sdeec/model/uexceler/add-diagram-icon18.png");
		this.iconPaths.put("scenarioInsertImage", "icons/sdeec/model/uexceler/add-image-icon18.png");
		this.iconPaths.put("scenarioInsertHyperlink", "icons/sdeec/model/uexceler/add-url-icon18.png");
		this.iconPaths.put("g19", "icons/sdeec/model/uexceler/sync-to-diagram-icon18.png");
		this.iconPaths.put("scenarioSyncToActivityDiagram",
				"icons/sdeec/model/uexceler/sync-to-activitydiagram-icon18.png");
		this.iconPaths.put("scenarioSyncToSequenceDiagram",
				"icons/sdeec/model/uexceler/sync-to-seqencediagram-icon18.png");
		this.iconPaths.put("g20", "icons/sdeec/model/uexceler/testing-procedure-icon18.png");
		this.iconPaths.put("i50", "icons/sdeec/model/uexceler/wireframe-play-on-icon18.png");
		this.iconPaths.put("i49", "icons/sdeec/model/uexceler/add-user-story-icon18.png");
		this.iconPaths.put("i48", "icons/sdeec/model/uexceler/close-sprint-icon18.png");
		this.iconPaths.put("i100", "icons/sdeec/model/uexceler/delete-sprint-icon18.png");
	}

	/**
	 * Must be called before fillMenu, which dereferences the manager without a null check.
	 */
	public void setMenuManager(IContributionManager manager) {
		this.manager = manager;
	}

	/**
	 * The removal loops must run before the lists are cleared, otherwise the previous entries
	 * would stay in the manager and pile up as duplicates on each refresh.
	 */
	public boolean fillMenu() {
		for (String id : pendingActions) {
			manager.remove(id);
		}
		for (IContributionItem item : pendingItems) {
			manager.remove(item);
		}
		pendingActions.clear();
		pendingItems.clear();
		// With no controller instance or no node array, the menu ends up empty after the removals
		// and nothing is recorded.
		if (UeXcelerController.getInstance() != null) {
			MenuNode[] root = UeXcelerController.getInstance().getUeXcelerMenuNodes();
			if (root != null) {
				for (MenuNode node : root) {
					// createItem returns either an IAction or an IContributionItem, so the cast in
					// the else branch holds for separators and submenus.
					Object item = createItem(node, iconPaths);
					if (item instanceof IAction) {
						IAction action = (IAction) item;
						manager.add(action);
						// Entries inside submenus are not recorded, because they go away with
						// their enclosing submenu entry.
						pendingActions.add(action.getId());
					} else {
						IContributionItem c = (IContributionItem) item;
						manager.add(c);
						pendingItems.add(c);
					}
				}
			}
		}
		// Returns false on every path, whether or not any entry was added.
		return false;
	}

	/**
	 * Maps one node to a menu element; for example, the children [action node, null, SUBMENU node]
	 * yield an action, a separator and a nested MenuManager.
	 */
	private static Object createItem(MenuNode node, Map<String, String> iconPaths) {
		if (node == null) {
			return new Separator();
		}
		switch (node.getType()) {
		case SUBMENU:
			return createMenu(node, iconPaths);
		default:
			// An id that is not a key in the table gives a null path and so an action with no
			// image.
			String iconPath = iconPaths.get(node.getId());
			ImageDescriptor icon = null;
			if (iconPath != null) {
				icon = VPSDEECPlugin.getImageDescriptor(iconPath);
			}
			// This name resolves to the nested class below, which shadows the top-level
			// UeXcelerAction of the same package.
			return new UeXcelerAction(node, icon);
		}
	}

	/**
	 * Builds a submenu labelled by the node and fills it recursively, so the menu nesting follows
	 * the node tree; a null children array gives an empty submenu.
	 */
	private static IContributionItem createMenu(MenuNode node, Map<String, String> iconPaths) {
		MenuManager manager = new MenuManager(node.getLabel());
		manager.addMenuListener(MenuListeners.getListener());
		MenuNode[] root = node.getChildren();
		if (root != null) {
			for (MenuNode child : root) {
				Object item = createItem(child, iconPaths);
				if (item instanceof IAction) {
					manager.add((IAction) item);
				} else {
					manager.add((IContributionItem) item);
				}
			}
		}
		return manager;
	}

	/**
	 * Wraps a node in a DelegatingAction whose delegate queries the node on each call, so the
	 * checked and enabled state follow the node rather than being fixed at build time.
	 */
	static class UeXcelerAction extends DelegatingAction {

		public UeXcelerAction(final MenuNode node, ImageDescriptor icon) {
			// CHECK_BOX nodes become check-box actions and every other type becomes a push button;
			// the node id becomes the action id that fillMenu records for removal.
			super(node.getLabel(), (node.getType() == MenuNodeType.CHECK_BOX) ? IAction.AS_CHECK_BOX : IAction.AS_PUSH_BUTTON,
					node.getId(), icon, "", 0, new ModelAction() {
				public boolean isChecked(Object obj) {
					return node.isChecked();
				}

				@Override
				public boolean isEnabled(Object obj) {
					// Skips the inherited check and requires an open model, a loaded project and
					// the node's own enabled flag, in that order, stopping at the first false.
					return VPSDEECPlugin.getDefault().isModelOpen()
							&& VPSDEECPlugin.getDefault().getModelLoader().getLoadedProject() != null
							&& node.isEnabled();
				}

				public void run(IAction action) throws Throwable {
					// Running delegates entirely to the node, and any Throwable it throws
					// propagates out of run.
					node.perform();
				}
			});
		}
	}
}
