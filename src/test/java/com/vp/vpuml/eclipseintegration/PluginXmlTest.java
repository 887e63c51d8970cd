/*
 * Parses plugin.xml from the plug-in's source folder with the JDK's DOM parser and checks it
 * against loaded classes and files. It checks the plug-in class, the ordered list of imported
 * plug-ins, and then every element below the root for its class, objectClass, icon and %-keys. The
 * total of 19 class attributes and the bundle's dialog.title pin the descriptor's size and
 * resources.
 */
package com.vp.vpuml.eclipseintegration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/** The plug-in's descriptor names classes of the types Eclipse needs, and the files it loads are there. */
class PluginXmlTest {

	/**
	 * Relative to the working directory, so the test expects to run from the project root.
	 */
	static final File ROOT = new File("src/main/plugins/com.vp.vpuml.eclipseintegration");

	/** The type a class needs, by the element that names it (under its parent's element). */
	static final Map<String, Class<?>> TYPES = Map.of(
			"extension/startup", IStartup.class,
			"objectContribution/action", IObjectActionDelegate.class,
			"viewerContribution/action", IEditorActionDelegate.class,
			"editorContribution/action", IEditorActionDelegate.class,
			"actionSet/action", IWorkbenchWindowActionDelegate.class);

	@Test
	void eachClassHasTheTypeItsExtensionNeeds() throws Exception {
		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ROOT, "plugin.xml")).getDocumentElement();
		// The root's class must extend Plugin and have a public constructor taking an
		// IPluginDescriptor; getConstructor throws NoSuchMethodException otherwise, failing the
		// test.
		Class<?> pluginClass = Class.forName(plugin.getAttribute("class"));
		assertTrue(Plugin.class.isAssignableFrom(pluginClass));
		pluginClass.getConstructor(IPluginDescriptor.class);

		List<String> imports = new ArrayList<String>();
		NodeList list = plugin.getElementsByTagName("import");
		for (int i = 0; i < list.getLength(); i++) {
			imports.add(((Element) list.item(i)).getAttribute("plugin"));
		}
		assertEquals(List.of("org.eclipse.core.runtime.compatibility", "org.eclipse.ui", "org.eclipse.core.resources", "org.eclipse.jdt.core", "org.eclipse.jdt.ui"), imports);

		Properties names = new Properties();
		try (FileInputStream in = new FileInputStream(new File(ROOT, "plugin.properties"))) {
			names.load(in);
		}
		int classes = 0;
		// getElementsByTagName on the root yields only its descendants, so each element here has
		// an Element as parent and the cast below holds.
		list = plugin.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			// The key joins the parent's tag and the element's own tag: an action inside an
			// objectContribution gives "objectContribution/action". A class attribute under any
			// other pair fails.
			String where = ((Element) e.getParentNode()).getTagName() + "/" + e.getTagName();
			if (e.hasAttribute("class")) {
				assertTrue(TYPES.containsKey(where), where);
				assertTrue(TYPES.get(where).isAssignableFrom(Class.forName(e.getAttribute("class"))), e.getAttribute("class") + " in " + where);
				classes++;
			}
			if (e.hasAttribute("objectClass")) {
				Class.forName(e.getAttribute("objectClass"));
			}
			if (e.hasAttribute("icon")) {
				assertTrue(new File(ROOT, e.getAttribute("icon")).isFile(), e.getAttribute("icon"));
			}
			NamedNodeMap attributes = e.getAttributes();
			for (int a = 0; a < attributes.getLength(); a++) {
				String value = attributes.item(a).getNodeValue();
				// An attribute value starting with % must name a key of plugin.properties without
				// the %: "%pluginName" needs the key pluginName.
				assertTrue(!value.startsWith("%") || names.containsKey(value.substring(1)), value);
			}
		}
		assertEquals(19, classes);
		assertEquals("%pluginName", plugin.getAttribute("name"));
		assertEquals("UML Studio", ResourceBundle.getBundle("com.vp.vpuml.eclipseintegration.EclipseIntegrationPluginResources").getString("dialog.title"));
	}
}
