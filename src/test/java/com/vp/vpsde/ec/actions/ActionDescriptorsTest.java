/*
 * Builds the main window's menus from the plug-in's actions.xml with ActionDefinitions and
 * requires each menu item's delegate to be a BaseAction. It requires each handler named in
 * actions.xml (exactly three) to be a MenuHandler, and each popup or teamwork class in plugin.xml
 * to be an IObjectActionDelegate or an IWorkbenchWindowActionDelegate. Every name checked is
 * collected in one set. A final sweep over the actions source folder then requires each public,
 * concrete class with a public no-argument constructor to be in that set.
 */
package com.vp.vpsde.ec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.jupiter.api.Test;

import core.menu.MenuHandler;
import core.menu.MenuItemAction;
import v.integration.ActionDefinitions;
import v.product.Initializer;
import v.sde.BaseAction;

/** The plug-in's descriptors name every action with the kind its place needs, and the main window's menus hold them. */
class ActionDescriptorsTest {

	static final File ROOT = new File("src/main/plugins/com.vp.vpsde.ec");

	static Class<?> load(String name) throws ClassNotFoundException {
		// Passing false loads the class without running its static initialiser.
		return Class.forName(name, false, ActionDescriptorsTest.class.getClassLoader());
	}

	/** The main window's items, submenus' items after them, as the menus ActionDefinitions reads hold them. */
	static void collect(MenuManager menu, Set<String> classes, Set<String> handled) {
		// Submenus are walked recursively, so items nested at any depth are collected.
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof MenuManager) {
				collect((MenuManager) item, classes, handled);
			} else if (item instanceof ActionContributionItem) {
				// Each action item is cast to MenuItemAction, so an item of another action type
				// fails the test with ClassCastException.
				MenuItemAction action = (MenuItemAction) ((ActionContributionItem) item).getAction();
				// An item with an empty label fails, and the message names its id.
				assertFalse(action.getText().isEmpty(), action.getId());
				classes.add(action.getDelegate().getClass().getName());
			}
		}
	}

	@Test
	void everyActionIsInAMenuAsTheKindItsPlaceNeeds() throws Exception {
		String dataDir = Initializer.getDataDir();
		// The data directory is switched to the plug-in folder only while the menus are built, and
		// finally restores it even when contributeMenu throws.
		Initializer.setDataDir(ROOT.getPath());
		MenuManager bar = new MenuManager();
		try {
			new ActionDefinitions("actions.xml").contributeMenu(bar);
		} finally {
			Initializer.setDataDir(dataDir);
		}
		Set<String> named = new HashSet<String>();
		// Only the plug-in's own top menu, found by its id, is walked.
		collect((MenuManager) bar.find("com.vp.vpsde.ec.menu"), named, null);
		for (String each : named) {
			assertTrue(BaseAction.class.isAssignableFrom(load(each)), each);
		}

		String actions = Files.readString(new File(ROOT, "actions.xml").toPath());
		Matcher handler = Pattern.compile("handler=\"([\\w.]+)\"").matcher(actions);
		int handlers = 0;
		while (handler.find()) {
			// Each handler must be a MenuHandler and is added to the named set for the final
			// sweep.
			assertTrue(MenuHandler.class.isAssignableFrom(load(handler.group(1))), handler.group(1));
			named.add(handler.group(1));
			handlers++;
		}
		// actions.xml must name exactly three handlers.
		assertEquals(3, handlers);

		String plugin = Files.readString(new File(ROOT, "plugin.xml").toPath());
		// Only classes in the popup subpackage are matched, and each must be an object action
		// delegate.
		Matcher popup = Pattern.compile("class=\"(com\\.vp\\.vpsde\\.ec\\.actions\\.popup\\.\\w+)\"").matcher(plugin);
		while (popup.find()) {
			assertTrue(IObjectActionDelegate.class.isAssignableFrom(load(popup.group(1))), popup.group(1));
			named.add(popup.group(1));
		}
		// Classes in the teamworks subpackage are matched and must be workbench window action
		// delegates.
		Matcher teamwork = Pattern.compile("class=\"(com\\.vp\\.vpsde\\.ec\\.actions\\.teamworks\\.\\w+)\"").matcher(plugin);
		while (teamwork.find()) {
			assertTrue(IWorkbenchWindowActionDelegate.class.isAssignableFrom(load(teamwork.group(1))), teamwork.group(1));
			named.add(teamwork.group(1));
		}

		// Every action the package has is named there, but bases and the items the menu handlers make.
		File sources = new File("src/main/java/com/vp/vpsde/ec/actions");
		try (Stream<java.nio.file.Path> files = Files.walk(sources.toPath())) {
			for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				// The path below src/main/java/com/vp/vpsde/ec becomes the class name, so
				// "actions/popup/X.java" gives "com.vp.vpsde.ec.actions.popup.X".
				String name = "com.vp.vpsde.ec." + sources.toPath().getParent().relativize(file).toString().replace('/', '.').replaceFirst("\\.java$", "");
				Class<?> type = load(name);
				// Classes that a menu cannot create directly are exempt: abstract ones, non-public
				// ones and those without a public no-argument constructor, since getConstructors
				// lists only public constructors.
				boolean made = Modifier.isAbstract(type.getModifiers()) || !Modifier.isPublic(type.getModifiers())
						|| Stream.of(type.getConstructors()).noneMatch(c -> c.getParameterCount() == 0);
				assertTrue(made || named.contains(name), name + " is in no menu");
			}
		}
	}
}
