/*
 * Reads META-INF/plugin.xml from the class path with JDOM and checks that its id and name match
 * the code's constants. It also checks that each class named in components, extensions and the
 * first action group loads and has the required type. check() asserts the type and returns the
 * name, so the collected names can be compared with one ordered list.
 */
package com.vp.vpuml.intellijintegration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;

class PluginXmlTest {

    @Test
    void eachClassThePluginXmlNamesIsOfTheTypeItsElementNeeds() throws Exception {
        Element plugin = new SAXBuilder().build(getClass().getClassLoader().getResource("META-INF/plugin.xml")).getRootElement();
        assertEquals(new IJApplicationComponent().getComponentName(), plugin.getChildText("id"));
        assertEquals(VPUMLIJInit.INTEGRATION_NAME, plugin.getChildText("name"));

        List<String> checked = new ArrayList<String>();
        for (Object c : plugin.getChild("application-components").getChildren("component")) {
            checked.add(check(((Element) c).getChildText("implementation-class"), ApplicationComponent.class));
        }
        for (Object c : plugin.getChild("project-components").getChildren("component")) {
            String name = check(((Element) c).getChildText("implementation-class"), ProjectComponent.class);
            // A project component also needs a public constructor taking the Project;
            // getConstructor throws if there is none.
            assertNotNull(Class.forName(name).getConstructor(Project.class), "the IDE hands a project component its project");
            checked.add(name);
        }
        Element extensions = plugin.getChild("extensions");
        checked.add(check(extensions.getChild("fileEditorProvider").getAttributeValue("implementation"), FileEditorProvider.class));
        checked.add(check(extensions.getChild("iconProvider").getAttributeValue("implementation"), IconProvider.class));
        // Only the first group element's actions are read; each entry pairs the class with the
        // action id.
        for (Object a : plugin.getChild("actions").getChild("group").getChildren("action")) {
            checked.add(check(((Element) a).getAttributeValue("class"), AnAction.class) + " " + ((Element) a).getAttributeValue("id"));
        }
        // The first three entries are the components and the next two the file editor and icon
        // providers, so DiagramEditorProvider serves as one component and as both extensions.
        assertEquals(List.of(IJApplicationComponent.class.getName(), "com.vp.vpsde.ij.editor.DiagramEditorProvider", VPUMLIJInit.class.getName(),
                "com.vp.vpsde.ij.editor.DiagramEditorProvider", "com.vp.vpsde.ij.editor.DiagramEditorProvider",
                "com.vp.vpuml.intellijintegration.actions.SynToUmlAction SynToUmlAction", "com.vp.vpuml.intellijintegration.actions.TestAnAction TestAnAction"), checked);
    }

    /** The class's name, once it is known to be of the type. */
    private static String check(String name, Class<?> type) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException for an unknown name, which also fails the
        // test.
        assertTrue(type.isAssignableFrom(Class.forName(name)), name + " is no " + type.getSimpleName());
        return name;
    }
}
